/*
 * Runs the workspace metadata wizard's finish as a background task so the test can answer the
 * modal dialogs that finish opens. One test answers No, then Yes, for a file that already exists.
 * The other answers OK to the error raised by a destination whose folder is a plain file, and
 * checks that the error was logged.
 */
package com.bea.workshop.cmdline.ant.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;

/**
 * What every export wizard does when it finishes: asking before overwriting, and reporting a
 * failure.
 */
public class CommonTest extends WizardTester {

    @Test
    public void existingFilesAreOverwrittenOnlyWhenTheUserAgrees() throws Exception {
        File out = new File(tmp(), "ws.properties");
        // The old content lets the test tell whether the file was rewritten.
        Files.writeString(out.toPath(), "old");
        Dialog dialog = open("ExportWorkspaceMetadataWizard", app.getProject());
        type(texts(dialog).get(0), out);

        FutureTask<Void> finishing = async(dialog::finish);
        // The question's title is "Overwrite Files"; after No the wizard's shell is still there
        // and the file keeps "old".
        assertEquals("Overwrite Files", answer("&No", null));
        finishing.get();
        assertNotNull(dialog.getShell());
        assertEquals("old", Files.readString(out.toPath()));

        finishing = async(dialog::finish);
        answer("&Yes", null);
        finishing.get();
        // After Yes the wizard closes, so getShell is null, and the file now holds app's folder
        // entry.
        assertNull(dialog.getShell());
        assertTrue(Files.readString(out.toPath()).contains("app.dir="));
    }

    @Test
    public void aFailedExportIsShownAndLoggedAndTheWizardCloses() throws Exception {
        // A plain file used as a parent folder makes writing beneath it fail.
        File notAFolder = new File(tmp(), "file");
        Files.writeString(notAFolder.toPath(), "");
        List<IStatus> logged = new ArrayList<>();
        ILogListener listener = (status, plugin) -> logged.add(status);
        Platform.addLogListener(listener);
        Dialog dialog = open("ExportWorkspaceMetadataWizard", app.getProject());
        type(texts(dialog).get(0), new File(notAFolder, "ws.properties"));

        FutureTask<Void> finishing = async(dialog::finish);
        assertEquals("Error", answer("OK", null));
        finishing.get();
        // The listener is removed once finish has returned, so later tests do not add to this
        // list.
        Platform.removeLogListener(listener);
        assertNull(dialog.getShell());
        // The failure is logged under the wizard plug-in's id as an ERROR.
        assertEquals("com.bea.workshop.cmdline.ant.ui", logged.get(0).getPlugin());
        assertEquals(IStatus.ERROR, logged.get(0).getSeverity());
    }
}
