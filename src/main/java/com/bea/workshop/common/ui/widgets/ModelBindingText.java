package com.bea.workshop.common.ui.widgets;

import com.bea.workshop.common.ui.util.SwtUtil;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A text field for a String property.
 */
public class ModelBindingText extends ModelBindingComposite {

    private final Text text;

    public ModelBindingText(Composite parent, int style) {
        super(parent, SWT.NONE);
        text = new Text(this, style | SWT.SINGLE | SWT.BORDER);
        text.setLayoutData(SwtUtil.gdhfill());
        text.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                write(toValue(text.getText()));
            }
        });
    }

    public Text getTextWidget() {
        return text;
    }

    /**
     * Converts the text into the property's value.
     */
    protected Object toValue(String s) {
        return s;
    }

    /**
     * Leaves the text alone while it already stands for the value, so typing keeps its caret.
     */
    @Override
    protected void show(Object value) {
        if (!Objects.equals(toValue(text.getText()), value)) {
            text.setText(value == null ? "" : value.toString()); //$NON-NLS-1$
        }
    }
}
