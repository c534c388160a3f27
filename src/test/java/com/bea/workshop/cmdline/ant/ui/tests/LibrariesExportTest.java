/*
 * Tests the libraries export wizard. It also provides, for the Ant and Maven tests, the check that
 * a folder holds a byte-for-byte copy of this plug-in's jar.
 */
package com.bea.workshop.cmdline.ant.ui.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;

public class LibrariesExportTest extends WizardTester {

    static File pluginJar() throws Exception {
        // FileLocator.getBundleFile gives the installed bundle's file on disk.
        return FileLocator.getBundleFile(Platform.getBundle("com.bea.workshop.cmdline.ant.ui"));
    }

    static void assertHoldsThePluginJar(File folder) throws Exception {
        // The copy must have the bundle file's name and the same bytes.
        assertArrayEquals(Files.readAllBytes(pluginJar().toPath()),
            Files.readAllBytes(new File(folder, pluginJar().getName()).toPath()));
    }

    @Test
    public void copiesTheWorkshopLibrariesIntoTheFolder() throws Exception {
        Dialog dialog = open("ExportWorkshopLibrariesWizard");
        // With no folder given, the wizard shows this error and Finish stays disabled.
        assertEquals("Enter the destination folder of the Workshop libraries.", ui(dialog::error));
        assertFalse(ui(dialog::canFinish));

        File folder = new File(tmp(), "libraries");
        type(texts(dialog).get(0), folder);
        assertNull(ui(dialog::error));
        assertTrue(ui(dialog::canFinish));
        ui(dialog::finish);
        assertHoldsThePluginJar(folder);
        // Exactly one entry proves the wizard copies only that jar.
        assertEquals(1, folder.list().length);
    }
}
