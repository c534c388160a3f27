/*
 * Checks the Maven export wizard. It writes a pom.xml for each project with the group id, path
 * variables as properties and dependencies. It copies the plug-in jar and a pom made for it, with
 * packaging jar, into the plugin folder. An empty group id shows an error and blocks finishing.
 */
package com.bea.workshop.cmdline.ant.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class MavenExportTest extends WizardTester {

    /**
     * Parses the file again on each call and returns the result as a string; concat joins several
     * fields with spaces so one assert checks them all.
     */
    static String xpath(File pom, String expression) throws Exception {
        return XPathFactory.newInstance().newXPath()
            .evaluate(expression, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pom));
    }

    @Test
    public void writesPomsAndTheWorkshopMavenPlugin() throws Exception {
        Dialog dialog = open("ExportMavenWizard", base.getProject(), app.getProject());
        List<Text> texts = texts(dialog);
        File libraries = new File(tmp(), "libraries");
        File plugin = new File(tmp(), "plugin");
        // The texts are, in order: metadata file, libraries folder, group id and plugin folder.
        type(texts.get(0), new File(tmp(), "ws.properties"));
        type(texts.get(1), libraries);
        type(texts.get(2), "com.example");
        type(texts.get(3), plugin);
        ui(dialog::next);
        addVariable(dialog, "LIBS", libs);
        ui(dialog::finish);

        File pom = AntExportTest.file(app, "pom.xml");
        // Every project gets model version 4.0.0, the typed group id, its project name as artifact
        // id, and version 1.0.
        assertEquals("4.0.0 com.example app 1.0", xpath(pom, "concat(/project/modelVersion, ' ', /project/groupId, ' ',"
            + " /project/artifactId, ' ', /project/version)"));
        // Each path variable becomes a pom property holding its absolute path.
        assertEquals(libs.getPath(), xpath(pom, "/project/properties/LIBS"));
        assertEquals("src bin", xpath(pom, "concat(/project/build/sourceDirectory, ' ', /project/build/outputDirectory)"));
        // The project dependency on base uses the same group id and version.
        assertEquals("com.example 1.0", xpath(pom, "concat(//dependency[artifactId='base']/groupId, ' ',"
            + " //dependency[artifactId='base']/version)"));
        // A jar under a variable becomes a system-scope dependency whose path uses ${LIBS}.
        assertEquals("com.example system ${LIBS}/dep.jar", xpath(pom, "concat(//dependency[artifactId='dep']/groupId, ' ',"
            + " //dependency[artifactId='dep']/scope, ' ', //dependency[artifactId='dep']/systemPath)"));
        assertEquals("base", xpath(AntExportTest.file(base, "pom.xml"), "/project/artifactId"));

        LibrariesExportTest.assertHoldsThePluginJar(libraries);
        LibrariesExportTest.assertHoldsThePluginJar(plugin);
        // The plug-in's pom sits beside its jar with the same name, ".jar" replaced by ".pom".
        File pluginPom = new File(plugin, LibrariesExportTest.pluginJar().getName().replace(".jar", ".pom"));
        // The artifact id is the bundle's symbolic name and the version is 1.0.0.
        assertEquals("com.example com.bea.workshop.cmdline.ant.ui 1.0.0 jar", xpath(pluginPom, "concat(/project/groupId, ' ',"
            + " /project/artifactId, ' ', /project/version, ' ', /project/packaging)"));
    }

    @Test
    public void anEmptyGroupIdShowsTheErrorAndDisablesFinish() throws Exception {
        Dialog dialog = open("ExportMavenWizard", app.getProject());
        click(checkboxes(dialog).get(0));
        click(checkboxes(dialog).get(1));
        Text groupId = texts(dialog).get(2);
        // After both clicks the group id text is enabled; left empty, it shows an error and
        // disables Finish.
        assertTrue(ui(groupId::isEnabled));
        assertEquals("Enter the group ID.", ui(dialog::error));
        assertFalse(ui(dialog::canFinish));

        type(groupId, "com.example");
        assertNull(ui(dialog::error));
        assertTrue(ui(dialog::canFinish));
        // Closes without finishing, so nothing is written.
        ui(dialog::close);
    }
}
