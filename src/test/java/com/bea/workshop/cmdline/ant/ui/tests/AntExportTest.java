/*
 * Drives the Ant export wizard end to end over the projects base and app and checks the build.xml
 * it writes. It checks three cases: with a workspace metadata file and a path variable, with no
 * metadata file and absolute paths, and with a Workshop libraries folder copied next to the build
 * files.
 */
package com.bea.workshop.cmdline.ant.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class AntExportTest extends WizardTester {

    /**
     * An empty name gives the project folder itself.
     */
    static File file(IJavaProject project, String name) {
        return new File(project.getProject().getLocation().toFile(), name);
    }

    static void ant(IJavaProject project) throws Exception {
        // Runs the ant executable found on the PATH, quiet, with target build in the project
        // folder, sends its output to this process's console, and fails unless it exits with 0.
        Process process = new ProcessBuilder("ant", "-q", "build").directory(file(project, "")).inheritIO().start();
        assertEquals(0, process.waitFor());
    }

    @Test
    public void writesBuildFilesThatCompileTheProjects() throws Exception {
        Dialog dialog = open("ExportAntScriptsWizard", base.getProject(), app.getProject());
        File metadata = new File(tmp(), "ws.properties");
        // With a metadata file set, the build reads it as a property file and refers to paths by
        // variable.
        type(texts(dialog).get(0), metadata);
        click(checkboxes(dialog).get(1));
        ui(dialog::next);
        // Once LIBS names the libs folder, dep.jar is written as ${LIBS}/dep.jar, as the asserts
        // below check.
        addVariable(dialog, "LIBS", libs);
        ui(dialog::finish);

        String build = Files.readString(file(app, "build.xml").toPath());
        assertTrue(build, build.contains("<project name=\"app\" default=\"build\" basedir=\".\">"));
        assertTrue(build, build.contains("<property file=\"" + metadata + "\"/>"));
        assertTrue(build, build.contains("<pathelement location=\"${LIBS}/dep.jar\"/>"));
        assertTrue(build, build.contains("<pathelement location=\"${base.dir}/bin\"/>"));
        // base is built first because app's classpath points at ${base.dir}/bin.
        ant(base);
        ant(app);
        assertTrue(file(app, "bin/app/App.class").isFile());
    }

    @Test
    public void withoutMetadataTheBuildFilesHoldAbsolutePaths() throws Exception {
        Dialog dialog = open("ExportAntScriptsWizard", base.getProject(), app.getProject());
        click(checkboxes(dialog).get(1));
        assertTrue(ui(dialog::canGoNext));
        // Unchecking the first box disables the destination text and leaves no next page.
        click(checkboxes(dialog).get(0));
        Text destination = texts(dialog).get(0);
        assertFalse(ui(destination::isEnabled));
        assertFalse(ui(dialog::canGoNext));
        ui(dialog::finish);

        String build = Files.readString(file(app, "build.xml").toPath());
        assertFalse(build, build.contains("<property file"));
        // Without a metadata file, the library and base's bin folder appear as absolute paths.
        assertTrue(build, build.contains("<pathelement location=\"" + libs + "/dep.jar\"/>"));
        assertTrue(build, build.contains("<pathelement location=\"" + file(base, "bin") + "\"/>"));
    }

    @Test
    public void theWorkshopLibrariesAreCopiedWithTheBuildFiles() throws Exception {
        Dialog dialog = open("ExportAntScriptsWizard", app.getProject());
        type(texts(dialog).get(0), new File(tmp(), "ws.properties"));
        // A metadata file alone is not enough; the wizard also requires the libraries folder
        // before it can finish.
        assertEquals("Enter the destination folder of the Workshop libraries.", ui(dialog::error));
        assertFalse(ui(dialog::canFinish));

        File folder = new File(tmp(), "libraries");
        type(texts(dialog).get(1), folder);
        assertNull(ui(dialog::error));
        ui(dialog::finish);
        LibrariesExportTest.assertHoldsThePluginJar(folder);
        assertTrue(file(app, "build.xml").isFile());
    }
}
