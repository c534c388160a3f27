package com.bea.workshop.common.ui.widgets;

import com.bea.workshop.common.ui.util.SwtUtil;
import com.bea.workshop.common.util.IModel;

import org.eclipse.swt.widgets.Composite;

/**
 * A composite that shows one property of a model, writes the user's edits into it and follows
 * its later changes.
 */
public abstract class ModelBindingComposite extends Composite {

    private IModel model;
    private String property;
    private IModel.IListener listener;

    protected ModelBindingComposite(Composite parent, int style) {
        super(parent, style);
        setLayout(SwtUtil.glayout(1, 0, 0));
    }

    /**
     * Bound again, the widget stops following the previous model: its listener stays registered
     * there but is no longer the current one.
     */
    public void bind(IModel model, final String property) {
        this.model = model;
        this.property = property;
        listener = new IModel.IListener() {
            public void propertyChanged(String changed, Object oldValue, Object newValue) {
                if (listener == this && changed.equals(property) && !isDisposed()) {
                    show(newValue);
                }
            }
        };
        model.addListener(listener);
        show(model.getProperty(property));
    }

    protected abstract void show(Object value);

    protected final void write(Object value) {
        if (model != null) {
            model.setProperty(property, value);
        }
    }
}
