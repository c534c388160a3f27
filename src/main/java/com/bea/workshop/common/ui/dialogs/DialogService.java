/*
 * Shows a failure to the user in a modal error dialog over the active shell, titled from the
 * message bundle named after this class. A CoreException shows its whole IStatus; any other
 * throwable shows only its message.
 */
package com.bea.workshop.common.ui.dialogs;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public final class DialogService {

    private DialogService() {
    }

    /**
     * Shows an error dialog over the active shell; for a CoreException it shows its IStatus.
     */
    public static void showErrorDialog(Throwable t) {
        Shell shell = Display.getDefault().getActiveShell();
        if (t instanceof CoreException) {
            ErrorDialog.openError(shell, Resources.title, null, ((CoreException) t).getStatus());
        }
        else {
            // String.valueOf turns a null message into the text "null", so the dialog always gets
            // a string.
            MessageDialog.openError(shell, Resources.title, String.valueOf(t.getMessage()));
        }
    }

    private static final class Resources extends NLS {

        public static String title;

        static {
            // Loads the properties bundle named after DialogService and fills the public static
            // String fields of Resources by their names.
            NLS.initializeMessages(DialogService.class.getName(), Resources.class);
        }
    }
}
