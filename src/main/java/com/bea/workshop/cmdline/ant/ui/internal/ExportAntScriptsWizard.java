/*
 * Builds the Ant scripts export wizard. A data model feeds an export operation, and init fills the
 * model's projects from the workbench selection. The first page edits that model and the paths
 * page edits its nested workspace metadata model. The inherited finish logic asks getOperation and
 * getAffectedFiles for the work to run and the files to confirm.
 */
package com.bea.workshop.cmdline.ant.ui.internal;

import com.bea.workshop.cmdline.ant.core.ExportAntScriptsDataModel;
import com.bea.workshop.cmdline.ant.core.ExportAntScriptsOperation;
import com.bea.workshop.common.util.IOperation;

import java.io.File;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for exporting Ant scripts.
 */
public class ExportAntScriptsWizard extends AbstractAntExportWizard {

    protected final ExportAntScriptsDataModel datamodel;
    /**
     * Not final because ExportMavenWizard replaces it with a Maven operation after this
     * constructor has run.
     */
    protected ExportAntScriptsOperation operation;
    protected ExportAntScriptsWizardFirstPage firstPage;
    protected PathsPage pathsPage;

    public ExportAntScriptsWizard() {
        this(new ExportAntScriptsDataModel());
    }

    public ExportAntScriptsWizard(ExportAntScriptsDataModel datamodel) {
        this.datamodel = datamodel;
        this.operation = new ExportAntScriptsOperation(this.datamodel);
    }

    @Override
    public void addPages() {
        firstPage = new ExportAntScriptsWizardFirstPage(datamodel);
        addPage(firstPage);
        // The paths page is bound to the nested metadata model, not the outer Ant scripts model.
        pathsPage = new PathsPage(datamodel.getExportWorkspaceMetadataDataModel());
        addPage(pathsPage);
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        setWindowTitle(Resources.windowTitle);
        setDefaultPageImageDescriptor(getDefaultPageImageDescriptor());
        // When the selection yields no projects, the helper falls back to every accessible
        // workspace project.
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

    /**
     * The first page calls this to find where Next leads when metadata export is on.
     */
    public IWizardPage getPathsPage() {
        return pathsPage;
    }

    private static final class Resources extends NLS {

        public static String windowTitle;

        static {
            // Fills each public static String field from the message bundle named after this
            // class, matching keys by field name.
            NLS.initializeMessages(ExportAntScriptsWizard.class.getName(), Resources.class);
        }
    }
}
