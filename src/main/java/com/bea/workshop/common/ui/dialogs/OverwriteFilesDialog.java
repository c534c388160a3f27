package com.bea.workshop.common.ui.dialogs;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks before files that exist are overwritten.
 */
public final class OverwriteFilesDialog {

    private OverwriteFilesDialog() {
    }

    /**
     * @return true when none of the files exists, or when the user agrees to overwrite those that
     *         do.
     */
    public static boolean show(Shell shell, Set<File> files) {
        StringBuilder existing = new StringBuilder();
        for (File f : new TreeSet<File>(files)) {
            if (f.exists()) {
                existing.append('\n').append(f.getPath());
            }
        }
        return existing.length() == 0
            || MessageDialog.openQuestion(shell, Resources.title, NLS.bind(Resources.message, existing));
    }

    private static final class Resources extends NLS {

        public static String title;
        public static String message;

        static {
            NLS.initializeMessages(OverwriteFilesDialog.class.getName(), Resources.class);
        }
    }
}
