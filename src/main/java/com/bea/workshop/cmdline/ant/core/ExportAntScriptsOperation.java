/*
 * Builds an Ant build.xml for each selected project that exists as a Java project and writes it
 * into that project's folder. When the model asks for it, the workspace metadata export runs
 * first; the libraries export runs next and decides for itself whether it is enabled.
 * getAffectedFiles walks the same steps as execute, so the files reported before a run are the
 * ones the run writes. With metadata on, script paths use ${...} variables and the script loads
 * the exported properties file; otherwise they are plain file paths. ExportMavenOperation
 * overrides getScriptFile and createScript to write POMs instead.
 */
package com.bea.workshop.cmdline.ant.core;

import com.bea.workshop.cmdline.ant.core.libexport.ExportWorkshopLibrariesOperation;
import com.bea.workshop.cmdline.ant.core.mdexport.ExportWorkspaceMetadataDataModel;
import com.bea.workshop.cmdline.ant.core.mdexport.ExportWorkspaceMetadataOperation;
import com.bea.workshop.common.util.IOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Writes build.xml into each selected Java project, after the metadata and libraries exports.
 */
public class ExportAntScriptsOperation implements IOperation {

    /**
     * Protected so the Maven subclass can read the selection and the path variables.
     */
    protected final ExportAntScriptsDataModel datamodel;
    /**
     * The same nested model that the datamodel passes its projects to, so both operations see one
     * selection.
     */
    protected final ExportWorkspaceMetadataDataModel metadataModel;
    private final ExportWorkspaceMetadataOperation metadataOperation;
    private final ExportWorkshopLibrariesOperation librariesOperation;

    public ExportAntScriptsOperation(ExportAntScriptsDataModel datamodel) {
        this.datamodel = datamodel;
        this.metadataModel = datamodel.getExportWorkspaceMetadataDataModel();
        // The operations keep references to the model and config rather than copies of their
        // values, so settings changed after construction still apply at execute time.
        this.metadataOperation = new ExportWorkspaceMetadataOperation(metadataModel);
        this.librariesOperation = new ExportWorkshopLibrariesOperation(datamodel.getExportWorkshopLibrariesOperationConfig());
    }

    /**
     * Reports files without touching disk. The metadata destination counts only when that export
     * is on, and the libraries operation reports nothing when its config is disabled.
     */
    public Set<File> getAffectedFiles() {
        Set<File> files = new HashSet<File>();
        for (IJavaProject javaProject : getJavaProjects()) {
            files.add(getScriptFile(javaProject));
        }
        if (datamodel.getExportWorkspaceMetadata()) {
            files.addAll(metadataOperation.getAffectedFiles());
        }
        files.addAll(librariesOperation.getAffectedFiles());
        return files;
    }

    /**
     * A CoreException from an earlier step ends the run, so if the properties file or a library
     * copy fails, no script is written.
     */
    public void execute(IProgressMonitor monitor) throws CoreException {
        if (datamodel.getExportWorkspaceMetadata()) {
            metadataOperation.execute(monitor);
        }
        librariesOperation.execute(monitor);
        for (IJavaProject javaProject : getJavaProjects()) {
            ExportWorkspaceMetadataOperation.write(getScriptFile(javaProject), createScript(javaProject), monitor);
        }
    }

    /**
     * The selected projects that have the Java nature.
     */
    private List<IJavaProject> getJavaProjects() {
        // JavaCore.create returns a handle for any project; exists() is false for projects without
        // the Java nature, so those get no script and do not appear in getAffectedFiles.
        List<IJavaProject> javaProjects = new ArrayList<IJavaProject>();
        for (IProject project : datamodel.getProjects()) {
            IJavaProject javaProject = JavaCore.create(project);
            if (javaProject.exists()) {
                javaProjects.add(javaProject);
            }
        }
        return javaProjects;
    }

    protected File getScriptFile(IJavaProject javaProject) {
        return new File(javaProject.getProject().getLocation().toFile(), "build.xml"); //$NON-NLS-1$
    }

    protected String createScript(IJavaProject javaProject) throws CoreException {
        // Each library on the resolved classpath becomes one pathelement, written through toPath
        // and then escaped for the attribute.
        StringBuilder classpath = new StringBuilder();
        for (File library : ExportWorkspaceMetadataDataModel.getLibraries(javaProject)) {
            classpath.append("        <pathelement location=\"").append(xml(toPath(library))).append("\"/>\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        for (String required : javaProject.getRequiredProjectNames()) {
            // A required project is looked up by name in the workspace, and its output folder goes
            // on the path. For example, with required "core" and output "/core/bin": if metadata
            // is on and core is selected, the location is "${core.dir}/bin", which matches the
            // core.dir entry the metadata export writes. Otherwise it is core's folder plus "bin",
            // passed through toPath.
            IJavaProject requiredProject = JavaCore.create(javaProject.getProject().getWorkspace().getRoot().getProject(required));
            String output = relative(requiredProject.getOutputLocation());
            String location = datamodel.getExportWorkspaceMetadata() && datamodel.getProjects().contains(requiredProject.getProject())
                ? "${" + required + ".dir}/" + output //$NON-NLS-1$ //$NON-NLS-2$
                : toPath(new File(requiredProject.getProject().getLocation().toFile(), output));
            classpath.append("        <pathelement location=\"").append(xml(location)).append("\"/>\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Without metadata the slot is empty, and the path element starts the project body
        // directly.
        String propertyFile = datamodel.getExportWorkspaceMetadata()
            ? "    <property file=\"" + xml(metadataModel.getExportDestination().getPath()) + "\"/>\n" //$NON-NLS-1$ //$NON-NLS-2$
            : ""; //$NON-NLS-1$
        // %1$s is the project name, used for both the project and the path id; %2$s is the
        // property line; %3$s is the pathelements; %4$s is the output folder relative to the
        // project; %5$s is the source folders joined with the platform path separator, which
        // javac's srcdir accepts as a path.
        return """
            <?xml version="1.0" encoding="UTF-8"?>
            <project name="%1$s" default="build" basedir=".">
            %2$s    <path id="%1$s.classpath">
            %3$s    </path>
                <target name="build">
                    <mkdir dir="%4$s"/>
                    <javac srcdir="%5$s" destdir="%4$s" classpathref="%1$s.classpath" includeantruntime="false"/>
                </target>
                <target name="clean">
                    <delete dir="%4$s"/>
                </target>
            </project>
            """.formatted(xml(javaProject.getElementName()), propertyFile, classpath, //$NON-NLS-1$
                xml(relative(javaProject.getOutputLocation())),
                xml(String.join(File.pathSeparator, getSourceFolders(javaProject))));
    }

    /**
     * In portable form when the metadata is exported, absolute when it is not.
     */
    protected final String toPath(File file) {
        // Both branches return the same text for a file that no variable covers, so only covered
        // files change.
        return datamodel.getExportWorkspaceMetadata() ? metadataModel.toPortablePath(file) : file.getPath();
    }

    /**
     * The source folders of the project's raw classpath, relative to the project.
     */
    protected static List<String> getSourceFolders(IJavaProject javaProject) throws JavaModelException {
        // Reads the raw classpath, not the resolved one, keeping only source entries. For example,
        // "/proj/src" becomes "src".
        List<String> folders = new ArrayList<String>();
        for (IClasspathEntry entry : javaProject.getRawClasspath()) {
            if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
                folders.add(relative(entry.getPath()));
            }
        }
        return folders;
    }

    /**
     * A workspace path relative to its project.
     */
    protected static String relative(IPath workspacePath) {
        // Drops the leading project segment. "/proj/bin/classes" gives "bin/classes"; "/proj"
        // alone gives an empty path, returned as "." so the script points at the project folder.
        IPath path = workspacePath.removeFirstSegments(1);
        return path.isEmpty() ? "." : path.toString(); //$NON-NLS-1$
    }

    /**
     * "&" is replaced first so the ampersands in "&lt;" and "&quot;" are not escaped again. For
     * example, a"b&c becomes a&quot;b&amp;c.
     */
    protected static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    }
}
