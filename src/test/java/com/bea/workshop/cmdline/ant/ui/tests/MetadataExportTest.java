/*
 * Tests the workspace metadata wizard. The first test covers the destination check, the project
 * table and the properties file it writes. The second covers the paths page, where variables
 * replace absolute paths. The third calls the data model's toPortablePath directly to test which
 * variable covers a path.
 */
package com.bea.workshop.cmdline.ant.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.bea.workshop.cmdline.ant.core.mdexport.ExportWorkspaceMetadataDataModel;

import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.FutureTask;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class MetadataExportTest extends WizardTester {

    static Properties load(File file) throws Exception {
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(file)) {
            properties.load(reader);
        }
        return properties;
    }

    static List<String> rows(Table table) throws Exception {
        // Returns the first-column text of each row, in table order.
        return ui(() -> Arrays.stream(table.getItems()).map(TableItem::getText).toList());
    }

    @Test
    public void exportsTheVariablesAndEachProjectsFolderAndClasspath() throws Exception {
        Dialog dialog = open("ExportWorkspaceMetadataWizard", app.getProject());
        // An empty destination shows this error and disables Finish.
        type(texts(dialog).get(0), "");
        assertEquals("Enter the destination file of the workspace metadata.", ui(dialog::error));
        assertFalse(ui(dialog::canFinish));

        // The metadata subfolder does not exist yet; load below reads the file, so the export must
        // create it.
        File out = new File(tmp(), "metadata/ws.properties");
        type(texts(dialog).get(0), out);
        assertNull(ui(dialog::error));
        // Only app starts checked, the project the wizard was opened on.
        assertEquals(List.of("app"), ui(() -> Arrays.stream(tables(dialog).get(0).getItems())
            .filter(TableItem::getChecked).map(TableItem::getText).toList()));
        check(tables(dialog).get(0), "base");
        ui(dialog::next);
        ui(dialog::finish);

        Properties metadata = load(out);
        assertEquals(app.getProject().getLocation().toOSString(), metadata.get("app.dir"));
        assertEquals(libs + "/dep.jar", metadata.get("app.classpath"));
        assertEquals(base.getProject().getLocation().toOSString(), metadata.get("base.dir"));
        // base has no classpath entries to export, so its value is empty.
        assertEquals("", metadata.get("base.classpath"));
        // Four keys: a dir and a classpath for each of the two projects, and no variables.
        assertEquals(4, metadata.size());
    }

    @Test
    public void pathVariablesAreAddedEditedAndRemovedOnThePathsPage() throws Exception {
        Dialog dialog = open("ExportWorkspaceMetadataWizard", app.getProject());
        File out = new File(tmp(), "ws.properties");
        type(texts(dialog).get(0), out);
        ui(dialog::next);
        Table variables = tables(dialog).get(1);
        Table absolutePaths = tables(dialog).get(2);
        String appDir = app.getProject().getLocation().toOSString();
        // The absolute-paths table lists each path that no variable covers: app's folder and
        // dep.jar.
        assertEquals(Set.of(appDir, libs + "/dep.jar"), Set.copyOf(rows(absolutePaths)));

        // LIBS, the parent of the libs folder, and WS, the workspace root, together cover both
        // paths, so the table shows only "none".
        addVariable(dialog, "LIBS", libs.getParentFile());
        addVariable(dialog, "WS", ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile());
        assertEquals(List.of("LIBS", "WS"), rows(variables));
        assertEquals(List.of("none"), rows(absolutePaths));

        select(variables, 0);
        Button edit = button(dialog, "&Edit...");
        FutureTask<Void> editing = async(() -> press(edit));
        // In the edit dialog, the first text is the name and the second is the folder; OK applies
        // the change.
        answer("OK", shell -> {
            find(shell, Text.class).get(0).setText("DEPS");
            find(shell, Text.class).get(1).setText(libs.getPath());
        });
        editing.get();
        // LIBS is renamed DEPS and now points at the libs folder itself.
        assertEquals(List.of("DEPS", "WS"), rows(variables));
        assertEquals(libs.getPath(), ui(() -> variables.getItem(0).getText(1)));
        select(variables, 1);
        click(button(dialog, "&Remove"));
        assertEquals(List.of("DEPS"), rows(variables));
        // With WS removed, app's folder is uncovered again, since DEPS covers only dep.jar.
        assertEquals(List.of(appDir), rows(absolutePaths));
        ui(dialog::finish);

        Properties metadata = load(out);
        assertEquals(libs.getPath(), metadata.get("DEPS"));
        // dep.jar lies directly under DEPS, so it is written as ${DEPS}/dep.jar.
        assertEquals("${DEPS}/dep.jar", metadata.get("app.classpath"));
        assertEquals(appDir, metadata.get("app.dir"));
    }

    static void select(Table table, int index) throws Exception {
        ui(() -> {
            // setSelection sends no event, so the Selection event is raised by hand for the page
            // to react as it would to a click.
            table.setSelection(index);
            table.notifyListeners(SWT.Selection, new Event());
        });
    }

    @Test
    public void thePortableFormUsesTheLongestCoveringFolder() {
        ExportWorkspaceMetadataDataModel model = new ExportWorkspaceMetadataDataModel();
        model.setPathVariable("X", new File("/x"));
        model.setPathVariable("LIB", new File("/x/lib"));
        assertEquals("${LIB}/a.jar", model.toPortablePath(new File("/x/lib/a.jar")));
        assertEquals("${LIB}", model.toPortablePath(new File("/x/lib")));
        assertEquals("${X}/libs/a.jar", model.toPortablePath(new File("/x/libs/a.jar")));
        assertEquals("/xy/a.jar", model.toPortablePath(new File("/xy/a.jar")));
    }
}
