package com.bea.workshop.common.ui.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * A text field and a Browse... button for a folder.
 */
public class DirectoryBrowserTextField extends FileBrowserTextField {

    private String message = ""; //$NON-NLS-1$

    public DirectoryBrowserTextField(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * The message of the folder dialog.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected String browse(String path) {
        DirectoryDialog dialog = new DirectoryDialog(getShell());
        dialog.setMessage(message);
        dialog.setFilterPath(path);
        return dialog.open();
    }
}
