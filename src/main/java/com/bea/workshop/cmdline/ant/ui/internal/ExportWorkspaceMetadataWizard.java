/*
 * Runs the workspace metadata export on its own. init seeds the model's projects from the
 * selection, and the first page and paths page edit that same model. The operation built on the
 * model supplies the work and the affected files to the inherited finish logic. The first page
 * does not override getNextPage, so Next follows the order in which pages are added.
 */
package com.bea.workshop.cmdline.ant.ui.internal;

import com.bea.workshop.cmdline.ant.core.mdexport.ExportWorkspaceMetadataDataModel;
import com.bea.workshop.cmdline.ant.core.mdexport.ExportWorkspaceMetadataOperation;
import com.bea.workshop.common.util.IOperation;

import java.io.File;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for exporting Workshop workspace metadata.
 */
public final class ExportWorkspaceMetadataWizard extends AbstractAntExportWizard {

    private ExportWorkspaceMetadataFirstPage firstPage;
    private PathsPage pathsPage;

    private final ExportWorkspaceMetadataDataModel datamodel;
    private final ExportWorkspaceMetadataOperation operation;

    public ExportWorkspaceMetadataWizard() {
        this(new ExportWorkspaceMetadataDataModel());
    }

    public ExportWorkspaceMetadataWizard(ExportWorkspaceMetadataDataModel datamodel) {
        this.datamodel = datamodel;
        // Built once, on the same model instance the pages are given in addPages.
        this.operation = new ExportWorkspaceMetadataOperation(this.datamodel);
    }

    @Override
    public void addPages() {
        firstPage = new ExportWorkspaceMetadataFirstPage(datamodel);
        addPage(firstPage);
        // Unlike the Ant scripts wizard, the paths page shares the first page's model directly.
        pathsPage = new PathsPage(datamodel);
        addPage(pathsPage);
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        setWindowTitle(Resources.windowTitle);
        setDefaultPageImageDescriptor(getDefaultPageImageDescriptor());
        // An empty or null selection falls back to every accessible workspace project.
        datamodel.setProjects(getSelectedProjects(selection));
    }

    @Override
    protected IOperation getOperation() {
        return operation;
    }

    @Override
    protected Set<File> getAffectedFiles() {
        return operation.getAffectedFiles();
    }

    private static final class Resources extends NLS {

        public static String windowTitle;

        static {
            // Fills windowTitle from the message bundle named after this class, matching the key
            // by field name.
            NLS.initializeMessages(ExportWorkspaceMetadataWizard.class.getName(), Resources.class);
        }
    }
}
