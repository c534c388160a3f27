/*
 * Reuses the Ant export's flow to produce Maven files. The inherited execute runs the metadata and
 * libraries exports and then calls the overridden getScriptFile and createScript, so each Java
 * project gets a pom.xml instead of a build.xml. It also runs a second libraries export with the
 * Maven plugin config. When that config is enabled, it writes a .pom beside each copied Workshop
 * jar so the jar can be installed with mvn install:install-file. getAffectedFiles mirrors these
 * steps.
 */
package com.bea.workshop.cmdline.ant.core;

import com.bea.workshop.cmdline.ant.core.libexport.ExportWorkshopLibrariesOperation;
import com.bea.workshop.cmdline.ant.core.libexport.ExportWorkshopMavenPluginOperationConfig;
import com.bea.workshop.cmdline.ant.core.mdexport.ExportWorkspaceMetadataDataModel;
import com.bea.workshop.cmdline.ant.core.mdexport.ExportWorkspaceMetadataOperation;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.osgi.framework.Bundle;

/**
 * Writes pom.xml where the Ant export writes build.xml and, when that export is enabled, the
 * Workshop libraries in Maven form.
 */
public class ExportMavenOperation extends ExportAntScriptsOperation {

    /**
     * The three %s slots are groupId, artifactId and version. The project element is left open:
     * callers append the rest and close it. Both project POMs and plugin-jar POMs start from it.
     */
    private static final String POM_START = """
        <?xml version="1.0" encoding="UTF-8"?>
        <project xmlns="http://maven.apache.org/POM/4.0.0">
            <modelVersion>4.0.0</modelVersion>
            <groupId>%s</groupId>
            <artifactId>%s</artifactId>
            <version>%s</version>
        """; //$NON-NLS-1$

    private final ExportWorkshopMavenPluginOperationConfig pluginConfig;
    private final ExportWorkshopLibrariesOperation pluginLibrariesOperation;

    public ExportMavenOperation(ExportMavenScriptsDataModel datamodel) {
        super(datamodel);
        this.pluginConfig = datamodel.getExportWorkshopMavenPluginOperationConfig();
        this.pluginLibrariesOperation = new ExportWorkshopLibrariesOperation(pluginConfig);
    }

    @Override
    public Set<File> getAffectedFiles() {
        // The inherited set already names pom.xml files, because getScriptFile is overridden here;
        // the plugin jars and their .pom files are added to it.
        Set<File> files = super.getAffectedFiles();
        files.addAll(pluginLibrariesOperation.getAffectedFiles());
        if (pluginConfig.isEnabled()) {
            for (File jar : ExportWorkshopLibrariesOperation.getWorkshopLibraries().values()) {
                files.add(getPluginPomFile(jar));
            }
        }
        return files;
    }

    @Override
    public void execute(IProgressMonitor monitor) throws CoreException {
        // The project POMs and the base exports come first, then the plugin jars are copied, then
        // one POM is written per jar.
        super.execute(monitor);
        pluginLibrariesOperation.execute(monitor);
        if (pluginConfig.isEnabled()) {
            // Each call scans the installed bundles again. The artifactId is the bundle's symbolic
            // name, the version is the bundle version, and packaging is jar.
            for (Map.Entry<Bundle, File> library : ExportWorkshopLibrariesOperation.getWorkshopLibraries().entrySet()) {
                Bundle bundle = library.getKey();
                File jar = library.getValue();
                ExportWorkspaceMetadataOperation.write(getPluginPomFile(jar), POM_START.formatted(xml(pluginConfig.getGroupId()),
                    bundle.getSymbolicName(), bundle.getVersion()) + "    <packaging>jar</packaging>\n</project>\n", monitor); //$NON-NLS-1$
            }
        }
    }

    /**
     * Named like the jar, with .pom, for mvn install:install-file -Dfile=X.jar -DpomFile=X.pom.
     */
    private File getPluginPomFile(File jar) {
        // Only a trailing ".jar" is replaced. For example, com.bea.workshop.foo_1.0.jar becomes
        // com.bea.workshop.foo_1.0.pom in the plugin config's destination folder.
        return new File(pluginConfig.getDestinationDirectory(), jar.getName().replaceFirst("\\.jar$", ".pom")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    protected File getScriptFile(IJavaProject javaProject) {
        return new File(javaProject.getProject().getLocation().toFile(), "pom.xml"); //$NON-NLS-1$
    }

    @Override
    protected String createScript(IJavaProject javaProject) throws CoreException {
        // Project POMs take the plugin config's group ID and version "1.0", so required projects
        // can refer to each other by name.
        String groupId = xml(pluginConfig.getGroupId());
        StringBuilder pom = new StringBuilder(POM_START.formatted(groupId, xml(javaProject.getElementName()), "1.0")); //$NON-NLS-1$
        pom.append("    <properties>\n"); //$NON-NLS-1$
        // One property per path variable, so a ${NAME} that toPath puts into a systemPath resolves
        // inside Maven.
        for (Map.Entry<String, File> variable : metadataModel.getPathVariables().entrySet()) {
            pom.append("        <%1$s>%2$s</%1$s>\n".formatted(variable.getKey(), xml(variable.getValue().getPath()))); //$NON-NLS-1$
        }
        // A POM takes a single sourceDirectory, so only the first source folder is used, or "."
        // when the project has none.
        List<String> sources = getSourceFolders(javaProject);
        pom.append("""
                </properties>
                <build>
                    <sourceDirectory>%s</sourceDirectory>
                    <outputDirectory>%s</outputDirectory>
                </build>
                <dependencies>
            """.formatted(xml(sources.isEmpty() ? "." : sources.get(0)), xml(relative(javaProject.getOutputLocation())))); //$NON-NLS-1$
        // Each required project becomes a dependency with this groupId and version 1.0, which are
        // the coordinates its own exported POM declares.
        for (String required : javaProject.getRequiredProjectNames()) {
            pom.append(dependency(groupId, xml(required), "")); //$NON-NLS-1$
        }
        // Each library becomes a system-scoped dependency named after its file. For example,
        // lib/foo.jar gives artifactId foo, with systemPath taken from toPath.
        for (File library : ExportWorkspaceMetadataDataModel.getLibraries(javaProject)) {
            pom.append(dependency(groupId, xml(library.getName().replaceFirst("\\.jar$", "")), //$NON-NLS-1$ //$NON-NLS-2$
                "\n            <scope>system</scope>\n            <systemPath>" + xml(toPath(library)) + "</systemPath>")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return pom.append("    </dependencies>\n</project>\n").toString(); //$NON-NLS-1$
    }

    /**
     * The extra text is inserted right after version, so scope and systemPath land inside the same
     * dependency element; "" gives a plain dependency.
     */
    private static String dependency(String groupId, String artifactId, String more) {
        return """
                    <dependency>
                        <groupId>%s</groupId>
                        <artifactId>%s</artifactId>
                        <version>1.0</version>%s
                    </dependency>
            """.formatted(groupId, artifactId, more); //$NON-NLS-1$
    }
}
