/*
 * Holds a workspace metadata export's settings as model properties: the projects, the properties
 * file to write (workspace.properties at the workspace root by default), and named path variables
 * that map to folders. A listener on the model itself recomputes the paths that no variable covers
 * whenever the projects or variables are set, so getAbsolutePaths needs no explicit refresh.
 * toPortablePath rewrites paths under a variable's folder. The metadata writer and both script
 * exports call it, so every output names a file the same way.
 */
package com.bea.workshop.cmdline.ant.core.mdexport;

import com.bea.workshop.cmdline.ant.ui.internal.AntUiPlugin;
import com.bea.workshop.common.util.AbstractModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.osgi.util.NLS;

/**
 * The projects, destination and path variables of a workspace metadata export.
 */
public class ExportWorkspaceMetadataDataModel extends AbstractModel {

    private static final String PROJECTS = "PROJECTS"; //$NON-NLS-1$
    private static final String EXPORT_DESTINATION = "EXPORT_DESTINATION"; //$NON-NLS-1$
    private static final String PATH_VARIABLES = "PATH_VARIABLES"; //$NON-NLS-1$
    private static final String ABSOLUTE_PATHS = "ABSOLUTE_PATHS"; //$NON-NLS-1$

    public ExportWorkspaceMetadataDataModel() {
        File root = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile();
        // These are set before the listener exists, so ABSOLUTE_PATHS starts as the empty set,
        // which is what computeAbsolutePaths gives for no projects.
        setProperty(PROJECTS, new HashSet<IProject>());
        setProperty(EXPORT_DESTINATION, new File(root, "workspace.properties")); //$NON-NLS-1$
        setProperty(PATH_VARIABLES, new HashMap<String, File>());
        setProperty(ABSOLUTE_PATHS, new HashSet<File>());
        addListener(new IListener() {
            public void propertyChanged(String property, Object oldValue, Object newValue) {
                // Filtering on these two keys keeps the listener's own ABSOLUTE_PATHS update from
                // starting another recomputation.
                if (property.equals(PROJECTS) || property.equals(PATH_VARIABLES)) {
                    setProperty(ABSOLUTE_PATHS, computeAbsolutePaths());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public Set<IProject> getProjects() {
        return (Set<IProject>) getProperty(PROJECTS);
    }

    public void setProjects(Set<IProject> projects) {
        setProperty(PROJECTS, projects);
    }

    public File getExportDestination() {
        return (File) getProperty(EXPORT_DESTINATION);
    }

    @SuppressWarnings("unchecked")
    public Map<String, File> getPathVariables() {
        return (Map<String, File>) getProperty(PATH_VARIABLES);
    }

    public void setPathVariable(String name, File folder) {
        // Builds a new map instead of changing the stored one, so the property gets a new value
        // and maps returned earlier stay as they were.
        Map<String, File> variables = new HashMap<String, File>(getPathVariables());
        variables.put(name, folder);
        setProperty(PATH_VARIABLES, variables);
    }

    public void removePathVariable(String name) {
        Map<String, File> variables = new HashMap<String, File>(getPathVariables());
        variables.remove(name);
        setProperty(PATH_VARIABLES, variables);
    }

    /**
     * @return the paths of the export that no path variable covers.
     */
    @SuppressWarnings("unchecked")
    public Set<File> getAbsolutePaths() {
        return (Set<File>) getProperty(ABSOLUTE_PATHS);
    }

    /**
     * Gathers each project's folder plus, for Java projects, its libraries. A path counts as
     * absolute when toPortablePath returns it unchanged. For example, with LIBS=/opt/libs,
     * /opt/libs/a.jar becomes ${LIBS}/a.jar and is dropped, while /home/u/proj stays and is
     * reported.
     */
    private Set<File> computeAbsolutePaths() {
        Set<File> paths = new HashSet<File>();
        for (IProject project : getProjects()) {
            paths.add(project.getLocation().toFile());
            IJavaProject javaProject = JavaCore.create(project);
            try {
                if (javaProject.exists()) {
                    paths.addAll(getLibraries(javaProject));
                }
            }
            catch (JavaModelException e) {
                // A project whose classpath can't be read brings in its location only.
            }
        }
        Set<File> absolutePaths = new HashSet<File>();
        for (File path : paths) {
            if (toPortablePath(path).equals(path.getPath())) {
                absolutePaths.add(path);
            }
        }
        return absolutePaths;
    }

    /**
     * A path that a variable's folder covers is written as ${NAME} and the rest of the path, NAME
     * being the variable with the longest covering folder. Any other path stays absolute.
     */
    public String toPortablePath(File file) {
        // The candidate must match exactly or be followed by a separator, so with LIBS=/opt/libs
        // the path /opt/libsx is not covered. With A=/opt and B=/opt/libs, /opt/libs/x.jar gives
        // ${B}/x.jar because the longer folder wins. An exact match gives ${B}. Two variables with
        // the same folder: the first met in map order wins, since later ones must be strictly
        // longer.
        String path = file.getPath();
        String name = null;
        String folder = ""; //$NON-NLS-1$
        for (Map.Entry<String, File> variable : getPathVariables().entrySet()) {
            String candidate = variable.getValue().getPath();
            if ((path.equals(candidate) || path.startsWith(candidate + File.separator))
                && candidate.length() > folder.length()) {
                name = variable.getKey();
                folder = candidate;
            }
        }
        return name == null ? path : "${" + name + "}" + path.substring(folder.length()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @return the file-system location of each library on the project's resolved classpath.
     */
    public static List<File> getLibraries(IJavaProject javaProject) throws JavaModelException {
        List<File> libraries = new ArrayList<File>();
        // Passing true skips entries that cannot be resolved instead of failing on them.
        for (IClasspathEntry entry : javaProject.getResolvedClasspath(true)) {
            if (entry.getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
                IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(entry.getPath());
                // A library inside the workspace is turned into its file-system location; any
                // other path is used as written.
                libraries.add(resource != null ? resource.getLocation().toFile() : entry.getPath().toFile());
            }
        }
        return libraries;
    }

    /**
     * Checks the projects before the destination and returns only the first error found.
     */
    public IStatus validate() {
        if (getProjects().isEmpty()) {
            return new Status(IStatus.ERROR, AntUiPlugin.PLUGIN_ID, Resources.noProjects);
        }
        if (getExportDestination() == null) {
            return new Status(IStatus.ERROR, AntUiPlugin.PLUGIN_ID, Resources.noDestination);
        }
        return Status.OK_STATUS;
    }

    private static final class Resources extends NLS {

        public static String noProjects;
        public static String noDestination;

        static {
            NLS.initializeMessages(ExportWorkspaceMetadataDataModel.class.getName(), Resources.class);
        }
    }
}
