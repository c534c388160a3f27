/*
 * Adapts the Ant scripts first page to the Maven wizard, with its own title and description
 * strings. It adds a Maven plugin panel below the libraries panel. It handles only the bottom
 * insertion point, so no export metadata checkbox is created on this page.
 */
package com.bea.workshop.cmdline.ant.ui.internal;

import com.bea.workshop.cmdline.ant.core.ExportMavenScriptsDataModel;
import com.bea.workshop.cmdline.ant.core.libexport.ExportWorkshopMavenPluginOperationConfig;
import com.bea.workshop.cmdline.ant.ui.libexport.internal.ExportWorkshopMavenPluginPanel;
import com.bea.workshop.common.ui.util.SwtUtil;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;

/**
 * First page of the wizard for exporting a Maven build file. Below the other
 * controls it adds the panel for exporting the Workshop Maven plugin.
 */
public final class ExportMavenWizardFirstPage extends
                                                            ExportAntScriptsWizardFirstPage {

    private static final String HELP_CONTEXT_ID = ".export_ant_scripts_wizard_context"; //$NON-NLS-1$
    private ExportWorkshopMavenPluginPanel exportMavenPluginPanel;

    @Override
    protected String getPageTitle() {
        // Called from the base page constructor before this class's fields are set, so it may use
        // only static values.
        return MavenResources.pageTitle;
    }

    @Override
    protected String getPageDescription() {
        return MavenResources.pageDescription;
    }

    @Override
    protected String getHelpContextId() {
        return HELP_CONTEXT_ID;
    }

    public ExportMavenWizardFirstPage(ExportMavenScriptsDataModel datamodel) {
        super(datamodel);
    }

    private ExportMavenScriptsDataModel getDataModel() {
        // The cast holds because the only constructor takes an ExportMavenScriptsDataModel and
        // passes it up to where datamodel is stored.
        return (ExportMavenScriptsDataModel) datamodel;
    }

    @Override
    protected void createControls(Composite parent,
        ControlsInsertionLocation location) {
        // The ABOVE_EXPORT_METADATA_DEST_TEXT_FIELD call is ignored, which leaves out the
        // inherited checkbox.
        if (location == ControlsInsertionLocation.BELOW_EVERYTHING) {
            // Calling super first places the libraries panel above the Maven plugin panel in the
            // same parent.
            super.createControls(parent, location);
            ExportWorkshopMavenPluginOperationConfig config = getDataModel()
                .getExportWorkshopMavenPluginOperationConfig();
            exportMavenPluginPanel = new ExportWorkshopMavenPluginPanel(parent, true);
            exportMavenPluginPanel.setLayoutData(SwtUtil.gdhfill());
            exportMavenPluginPanel.bind(config);
        }
    }

    private static final class MavenResources extends NLS {

        public static String pageDescription;
        public static String pageTitle;

        static {
            NLS.initializeMessages(ExportMavenWizardFirstPage.class.getName(), MavenResources.class);
        }
    }
}
