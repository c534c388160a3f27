/*
 * Extends the metadata page for the Ant scripts wizard with a checkbox bound to
 * EXPORT_WORKSPACE_METADATA above the destination field and a libraries panel at the bottom.
 * Validation checks both the nested metadata model and the outer model. A listener on the outer
 * model reacts when the checkbox flips: it enables or disables the destination controls and
 * refreshes the Next and Finish buttons. The same listener recomputes the page message on every
 * change. getNextPage reaches the paths page through the owning ExportAntScriptsWizard, so this
 * page must be used inside that wizard.
 */
package com.bea.workshop.cmdline.ant.ui.internal;

import com.bea.workshop.cmdline.ant.core.ExportAntScriptsDataModel;
import com.bea.workshop.cmdline.ant.core.libexport.ExportWorkshopLibrariesOperationConfig;
import com.bea.workshop.cmdline.ant.ui.libexport.internal.ExportWorkshopLibrariesPanel;
import com.bea.workshop.common.ui.util.SwtUtil;
import com.bea.workshop.common.ui.widgets.ModelBindingCheckbox;
import com.bea.workshop.common.util.IModel;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;

/**
 * First page of the wizard for exporting Ant scripts. The distinguishing
 * feature is the "Export metadata" checkbox which serves as the master toggle
 * for enabling/disabling export of workspace metadata as a component of the Ant
 * scripts.
 */
public class ExportAntScriptsWizardFirstPage extends ExportWorkspaceMetadataFirstPage {

    /**
     * The base page appends this to the plugin ID, so "com.bea.workshop.cmdline.ant.ui" plus this
     * gives "com.bea.workshop.cmdline.ant.ui.export_ant_scripts_wizard_context".
     */
    private static final String HELP_CONTEXT_ID = ".export_ant_scripts_wizard_context"; //$NON-NLS-1$

    protected final ExportAntScriptsDataModel datamodel;

    private ModelBindingCheckbox exportMetadataCheckbox;
    private ExportWorkshopLibrariesPanel exportLibrariesPanel;

    public ExportAntScriptsWizardFirstPage(ExportAntScriptsDataModel datamodel) {
        super(ExportAntScriptsWizardFirstPage.class.getName(), // have to pass this up :-(
            datamodel.getExportWorkspaceMetadataDataModel());
        this.datamodel = datamodel;

        // Registered on the outer model in the constructor; the base page adds its own listener
        // only to the nested metadata model, in createControl.
        this.datamodel.addListener(new IModel.IListener() {
            public void propertyChanged(String property, Object oldValue, Object newValue) {
                if (property.equals("EXPORT_WORKSPACE_METADATA")) { //$NON-NLS-1$
                    handleExportWorkspaceMetadataChanged();
                }
                updateMessage();
            }
        });
    }

    @Override
    public void createControl(Composite parent) {
        super.createControl(parent);
        // Binds the projects panel to the outer model's PROJECTS property; the base page had bound
        // it to the nested metadata model.
        getProjectsSelectionPanel().bind(datamodel, "PROJECTS"); //$NON-NLS-1$
        updateMessage();
    }

    @Override
    protected void createControls(Composite parent, ControlsInsertionLocation location) {
        if (location == ControlsInsertionLocation.ABOVE_EXPORT_METADATA_DEST_TEXT_FIELD) {
            exportMetadataCheckbox = new ModelBindingCheckbox(parent);
            // Spans both columns of the two-column metadata group, so the checkbox takes a full
            // row above the destination label and text field.
            exportMetadataCheckbox.setLayoutData(SwtUtil.hspan(SwtUtil.gdhfill(), 2));
            exportMetadataCheckbox.setText(Resources.exportWorkspaceMetadataCheckbox);
            exportMetadataCheckbox.bind(datamodel, "EXPORT_WORKSPACE_METADATA"); //$NON-NLS-1$
        }
        else if (location == ControlsInsertionLocation.BELOW_EVERYTHING) {
            ExportWorkshopLibrariesOperationConfig config = datamodel.getExportWorkshopLibrariesOperationConfig();
            exportLibrariesPanel = new ExportWorkshopLibrariesPanel(parent, true);
            exportLibrariesPanel.setLayoutData(SwtUtil.gdhfill());
            exportLibrariesPanel.bind(config);
        }
    }

    @Override
    protected String getPageTitle() {
        return Resources.pageTitle;
    }

    @Override
    protected String getPageDescription() {
        return Resources.pageDescription;
    }

    @Override
    protected String getHelpContextId() {
        return HELP_CONTEXT_ID;
    }

    @Override
    protected IStatus validate() {
        IStatus st = super.validate();
        // Only an ERROR from the base check is returned as is. Otherwise the outer model's status
        // replaces it, so a base WARNING is dropped when the outer model reports OK.
        if (st.getSeverity() != IStatus.ERROR) {
            st = datamodel.validate();
        }
        return st;
    }

    @Override
    public IWizardPage getNextPage() {
        if (datamodel.getExportWorkspaceMetadata()) {
            return ((ExportAntScriptsWizard) getWizard()).getPathsPage();
        }
        else {
            // With no next page, JFace cannot flip forward, so this page is the last one when
            // metadata export is off.
            return null;
        }
    }

    private void handleExportWorkspaceMetadataChanged() {
        boolean enabled = datamodel.getExportWorkspaceMetadata();
        getExportMetadataDestLabel().setEnabled(enabled);
        getExportMetadataDestTextField().setEnabled(enabled);
        // Flipping the checkbox changes what getNextPage returns, so the container must recompute
        // the button states.
        getContainer().updateButtons();
    }

    private static final class Resources extends NLS {

        public static String pageDescription;
        public static String pageTitle;
        public static String exportWorkspaceMetadataCheckbox;

        static {
            NLS.initializeMessages(ExportAntScriptsWizardFirstPage.class.getName(), Resources.class);
        }
    }
}
