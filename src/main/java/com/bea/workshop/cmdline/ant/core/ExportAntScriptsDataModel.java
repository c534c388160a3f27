package com.bea.workshop.cmdline.ant.core;

import com.bea.workshop.cmdline.ant.core.libexport.ExportWorkshopLibrariesOperationConfig;
import com.bea.workshop.cmdline.ant.core.mdexport.ExportWorkspaceMetadataDataModel;
import com.bea.workshop.cmdline.ant.ui.internal.AntUiPlugin;
import com.bea.workshop.common.util.AbstractModel;
import com.bea.workshop.common.util.IModel;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * The projects of an Ant export, whether it exports the workspace metadata, and the nested
 * metadata model and libraries config it runs with.
 */
public class ExportAntScriptsDataModel extends AbstractModel {

    private static final String PROJECTS = "PROJECTS"; //$NON-NLS-1$
    private static final String EXPORT_WORKSPACE_METADATA = "EXPORT_WORKSPACE_METADATA"; //$NON-NLS-1$

    private final ExportWorkspaceMetadataDataModel metadataModel = new ExportWorkspaceMetadataDataModel();
    private final ExportWorkshopLibrariesOperationConfig librariesConfig = new ExportWorkshopLibrariesOperationConfig();

    public ExportAntScriptsDataModel() {
        setProperty(PROJECTS, new HashSet<IProject>());
        setProperty(EXPORT_WORKSPACE_METADATA, Boolean.TRUE);
        forward(librariesConfig);
    }

    /**
     * Fires the changes of a nested config on this model too, so that the page that listens to
     * this model revalidates.
     */
    protected final void forward(IModel nested) {
        nested.addListener(new IListener() {
            public void propertyChanged(String property, Object oldValue, Object newValue) {
                fire(property, oldValue, newValue);
            }
        });
    }

    /**
     * The nested metadata model gets the projects before PROJECTS fires, since the first page
     * revalidates both models on that event.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setProperty(String property, Object value) {
        if (property.equals(PROJECTS)) {
            metadataModel.setProjects((Set<IProject>) value);
        }
        super.setProperty(property, value);
    }

    @SuppressWarnings("unchecked")
    public Set<IProject> getProjects() {
        return (Set<IProject>) getProperty(PROJECTS);
    }

    public void setProjects(Set<IProject> projects) {
        setProperty(PROJECTS, projects);
    }

    public boolean getExportWorkspaceMetadata() {
        return Boolean.TRUE.equals(getProperty(EXPORT_WORKSPACE_METADATA));
    }

    public ExportWorkspaceMetadataDataModel getExportWorkspaceMetadataDataModel() {
        return metadataModel;
    }

    public ExportWorkshopLibrariesOperationConfig getExportWorkshopLibrariesOperationConfig() {
        return librariesConfig;
    }

    public IStatus validate() {
        if (getProjects().isEmpty()) {
            return new Status(IStatus.ERROR, AntUiPlugin.PLUGIN_ID, Resources.noProjects);
        }
        return librariesConfig.validate();
    }

    private static final class Resources extends NLS {

        public static String noProjects;

        static {
            NLS.initializeMessages(ExportAntScriptsDataModel.class.getName(), Resources.class);
        }
    }
}
