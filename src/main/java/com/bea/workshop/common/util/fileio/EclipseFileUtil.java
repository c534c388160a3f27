package com.bea.workshop.common.util.fileio;

import java.io.File;
import java.util.Comparator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

public final class EclipseFileUtil {

    private EclipseFileUtil() {
    }

    /**
     * @return the workspace file at that file-system location, or null when it is not in the
     *         workspace.
     */
    public static IFile getWorkspaceFile(File f) {
        return ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(f.getAbsolutePath()));
    }

    public static Comparator<IFile> getByNameIFileComparator() {
        return new Comparator<IFile>() {
            public int compare(IFile a, IFile b) {
                return a.getName().compareTo(b.getName());
            }
        };
    }
}
