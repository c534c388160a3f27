/*
 * Binds a check box to a Boolean model property. Each click writes the new selection to the model
 * as a Boolean, and model changes reach the box through show.
 */
package com.bea.workshop.common.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A check box for a Boolean property.
 */
public class ModelBindingCheckbox extends ModelBindingComposite {

    private final Button button;

    public ModelBindingCheckbox(Composite parent) {
        super(parent, SWT.NONE);
        button = new Button(this, SWT.CHECK);
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                write(Boolean.valueOf(button.getSelection()));
            }
        });
    }

    public void setText(String text) {
        button.setText(text);
    }

    public boolean getSelection() {
        return button.getSelection();
    }

    /**
     * Callers' listeners go on the inner button, the same widget whose selection writes the model.
     */
    public void addSelectionListener(SelectionListener listener) {
        button.addSelectionListener(listener);
    }

    @Override
    protected void show(Object value) {
        // Comparing with Boolean.TRUE makes a null or non-Boolean value show an unchecked box.
        button.setSelection(Boolean.TRUE.equals(value));
    }
}
