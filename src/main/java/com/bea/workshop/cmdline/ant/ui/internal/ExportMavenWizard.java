package com.bea.workshop.cmdline.ant.ui.internal;

import com.bea.workshop.cmdline.ant.core.ExportMavenOperation;
import com.bea.workshop.cmdline.ant.core.ExportMavenScriptsDataModel;

import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbench;
import org.osgi.framework.Bundle;

/**
 * Exports a Maven build file. This is based on the Ant wizard.
 * Its structure is a subset of the Ant wizard, so much of the code is just retyping the Ant wizard.
 */
public final class ExportMavenWizard extends ExportAntScriptsWizard {

    public ExportMavenWizard() {
        this(new ExportMavenScriptsDataModel());
    }

    public ExportMavenWizard(ExportMavenScriptsDataModel datamodel) {
        // Both constructors pass an ExportMavenScriptsDataModel here, which is what makes the cast
        // in getDataModel hold.
        super(datamodel);
        // operation has been set by call to super().  Need to reset it.
        this.operation = new ExportMavenOperation(datamodel);
    }

    @Override
    protected ImageDescriptor getDefaultPageImageDescriptor() {
        Bundle bundle = Platform.getBundle(AntUiPlugin.PLUGIN_ID);
        URL url = bundle.getEntry("icons/export-w4w-maven-wiz.gif"); //$NON-NLS-1$
        return ImageDescriptor.createFromURL(url);
    }

    private ExportMavenScriptsDataModel getDataModel() {
        return (ExportMavenScriptsDataModel) datamodel;
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        // super.init already calls this class's getDefaultPageImageDescriptor, so the Maven icon
        // is used. Only the window title set there is replaced here.
        super.init(workbench, selection);
        setWindowTitle(MavenResources.windowTitle);
    }

    @Override
    public void addPages() {
        // Same two pages as the Ant wizard, but with the Maven first page. The paths page still
        // binds the nested metadata model.
        firstPage = new ExportMavenWizardFirstPage(getDataModel());
        addPage(firstPage);
        pathsPage = new PathsPage(datamodel.getExportWorkspaceMetadataDataModel());
        addPage(pathsPage);
    }

    private static final class MavenResources extends NLS {

        public static String windowTitle;

        static {
            NLS.initializeMessages(ExportMavenWizard.class.getName(), MavenResources.class);
        }
    }
}
