/*
 * Adds a Browse button to the bound text field. The chosen path is put into the text, and the
 * text's modify listener then writes it to the bound property as a java.io.File, or as null when
 * the text is empty. Subclasses change only which dialog browse opens.
 */
package com.bea.workshop.common.ui.widgets;

import java.io.File;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

/**
 * A text field and a Browse... button for a java.io.File property. Empty text is null.
 */
public class FileBrowserTextField extends ModelBindingText {

    private final Button browseButton;

    public FileBrowserTextField(Composite parent, int style) {
        super(parent, style);
        ((GridLayout) getLayout()).numColumns = 2;
        // The layout set by ModelBindingComposite has one column; the second column places the
        // button to the right of the text.
        browseButton = new Button(this, SWT.PUSH);
        browseButton.setText(Resources.browseButton);
        browseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The current text seeds the dialog; a null result from a cancelled dialog leaves
                // the text and the model as they were.
                String path = browse(getTextWidget().getText());
                if (path != null) {
                    getTextWidget().setText(path);
                }
            }
        });
    }

    /**
     * @return the path the user chose, or null when the dialog was cancelled.
     */
    protected String browse(String path) {
        // SWT.SAVE lets the user name a file that does not exist yet.
        FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
        // For an empty text, new File("") has a null parent and an empty name, so no folder or
        // name is preset.
        File file = new File(path);
        dialog.setFilterPath(file.getParent());
        dialog.setFileName(file.getName());
        return dialog.open();
    }

    @Override
    protected Object toValue(String s) {
        // Empty text becomes null rather than new File(""), so a cleared field clears the
        // property.
        return s.length() == 0 ? null : new File(s);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The inner text and button are set explicitly as well as the composite itself.
        getTextWidget().setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }

    private static final class Resources extends NLS {

        public static String browseButton;

        static {
            NLS.initializeMessages(FileBrowserTextField.class.getName(), Resources.class);
        }
    }
}
