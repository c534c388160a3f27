/*
 * Writes the metadata export as a java.util.Properties file at the model's destination. Each path
 * variable becomes an entry holding its folder. Each project gets NAME.dir, and each Java project
 * also gets NAME.classpath; both are written through toPortablePath. write is shared with the
 * script exports to put any text on disk and refresh it in the workspace.
 */
package com.bea.workshop.cmdline.ant.core.mdexport;

import com.bea.workshop.cmdline.ant.ui.internal.AntUiPlugin;
import com.bea.workshop.common.util.IOperation;
import com.bea.workshop.common.util.fileio.EclipseFileUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.osgi.util.NLS;

/**
 * Writes the path variables and each project's folder and classpath as a properties file that
 * Ant's &lt;property file="..."/&gt; reads.
 */
public class ExportWorkspaceMetadataOperation implements IOperation {

    private final ExportWorkspaceMetadataDataModel datamodel;

    public ExportWorkspaceMetadataOperation(ExportWorkspaceMetadataDataModel datamodel) {
        this.datamodel = datamodel;
    }

    public Set<File> getAffectedFiles() {
        return Collections.singleton(datamodel.getExportDestination());
    }

    public void execute(IProgressMonitor monitor) throws CoreException {
        Properties properties = new Properties();
        for (Map.Entry<String, File> variable : datamodel.getPathVariables().entrySet()) {
            // Variables are stored with their plain folders, so Ant can expand the ${NAME}
            // prefixes in the entries that follow.
            properties.setProperty(variable.getKey(), variable.getValue().getPath());
        }
        for (IProject project : datamodel.getProjects()) {
            properties.setProperty(project.getName() + ".dir", //$NON-NLS-1$
                datamodel.toPortablePath(project.getLocation().toFile()));
            IJavaProject javaProject = JavaCore.create(project);
            if (javaProject.exists()) {
                // Libraries are joined with the exporting machine's path separator. For example,
                // on Unix this gives "${LIBS}/a.jar:/abs/b.jar".
                properties.setProperty(project.getName() + ".classpath", //$NON-NLS-1$
                    ExportWorkspaceMetadataDataModel.getLibraries(javaProject).stream()
                        .map(datamodel::toPortablePath).collect(Collectors.joining(File.pathSeparator)));
            }
        }
        StringWriter content = new StringWriter();
        try {
            // A null comment still leaves the timestamp line that store always writes, and keys
            // and values are escaped in properties format.
            properties.store(content, null);
        }
        catch (IOException e) {
            // Writing to a StringWriter does no I/O, so a failure here is reported unchecked
            // rather than as a CoreException.
            throw new IllegalStateException(e);
        }
        write(datamodel.getExportDestination(), content.toString(), monitor);
    }

    /**
     * Writes the file, creating its folder. When the file lies in the workspace, it is refreshed
     * so that the IDE shows it.
     */
    public static void write(File file, String content, IProgressMonitor monitor) throws CoreException {
        try {
            Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
            // writeString encodes as UTF-8 and replaces any existing content, which matches the
            // UTF-8 declaration in the generated XML.
            Files.writeString(file.toPath(), content);
        }
        catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, AntUiPlugin.PLUGIN_ID,
                NLS.bind(Resources.writeFailed, file), e));
        }
        // A file that maps to no workspace resource is left unrefreshed; otherwise only that one
        // file is refreshed, not its folder.
        IFile workspaceFile = EclipseFileUtil.getWorkspaceFile(file);
        if (workspaceFile != null) {
            workspaceFile.refreshLocal(IResource.DEPTH_ZERO, monitor);
        }
    }

    private static final class Resources extends NLS {

        public static String writeFailed;

        static {
            NLS.initializeMessages(ExportWorkspaceMetadataOperation.class.getName(), Resources.class);
        }
    }
}
