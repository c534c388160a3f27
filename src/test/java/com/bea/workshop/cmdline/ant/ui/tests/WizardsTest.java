/*
 * Checks the plugin's export wizards through WizardTester's helpers: that the Workshop category of
 * the Export dialog holds four wizards whose pages can each be shown, that the workspace metadata
 * wizard checks every project when nothing is selected, and that every *Resources class of the
 * bundle has all its messages.
 */
package com.bea.workshop.cmdline.ant.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collections;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardCategory;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class WizardsTest extends WizardTester {

    @Test
    public void theExportDialogListsTheFourWizardsAndEachOpens() throws Exception {
        IWizardCategory category = PlatformUI.getWorkbench().getExportWizardRegistry().getRootCategory()
            .findCategory(new Path("com.bea.workshop.cmdline.ant.ui.category"));
        assertEquals("Workshop", category.getLabel());
        IWizardDescriptor[] wizards = category.getWizards();
        assertEquals(4, wizards.length);
        for (IWizardDescriptor wizard : wizards) {
            // Strips the prefix that open adds back.
            Dialog dialog = open(wizard.getId().substring("com.bea.workshop.cmdline.ant.ui.".length()));
            for (IWizardPage page : ui(() -> dialog.getCurrentPage().getWizard().getPages())) {
                // Shows each page in the wizard's order and checks that it became the current one.
                ui(() -> dialog.showPage(page));
                assertEquals(page, ui(dialog::getCurrentPage));
            }
            // Closed so the next wizard opens on its own.
            ui(dialog::close);
        }
    }

    @Test
    public void withNothingSelectedEveryProjectIsChecked() throws Exception {
        Dialog dialog = open("ExportWorkspaceMetadataWizard");
        // With no selection, the first table in the dialog lists the projects.
        for (TableItem item : ui(() -> tables(dialog).get(0).getItems())) {
            assertTrue(ui(item::getChecked));
        }
        ui(dialog::close);
    }

    /**
     * A message without its key in a bundle would show as "NLS missing message".
     */
    @Test
    public void everyMessageHasItsKey() throws Exception {
        Bundle bundle = Platform.getBundle("com.bea.workshop.cmdline.ant.ui");
        int classes = 0;
        // Searches the bundle recursively under com for class files whose names end in
        // Resources.class.
        for (URL entry : Collections.list(bundle.findEntries("com", "*Resources.class", true))) {
            // Turns an entry path into a class name, e.g. "/com/a/XResources.class" becomes
            // "com.a.XResources".
            String name = entry.getPath().substring(1).replace(".class", "").replace('/', '.');
            for (Field field : bundle.loadClass(name).getDeclaredFields()) {
                field.setAccessible(true);
                // Reads each field as a static field; setAccessible lets private fields be read
                // too.
                assertFalse(name + "." + field.getName(), String.valueOf(field.get(null)).startsWith("NLS missing"));
            }
            classes++;
        }
        // The count makes the test fail if the search finds fewer or more message classes than the
        // 20 expected.
        assertEquals(20, classes);
    }
}
