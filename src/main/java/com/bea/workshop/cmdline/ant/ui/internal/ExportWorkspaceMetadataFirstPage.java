/*
 * Builds a wizard page with a projects group and an export metadata group whose destination field
 * is bound to the data model. It keeps the page message and completion state in step with the
 * model's validation. Subclasses add controls at two fixed points during createControl through
 * createControls, and may widen validate. updateMessage turns the resulting status into the
 * message and the page-complete flag. Title, description and help context come from overridable
 * methods, and the first two are read during construction.
 */
package com.bea.workshop.cmdline.ant.ui.internal;

import com.bea.workshop.cmdline.ant.core.mdexport.ExportWorkspaceMetadataDataModel;
import com.bea.workshop.common.ui.util.SwtUtil;
import com.bea.workshop.common.ui.widgets.FileBrowserTextField;
import com.bea.workshop.common.ui.widgets.ProjectsSelectionPanel;
import com.bea.workshop.common.util.IModel;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Wizard page for selecting the projects and the destination of the exported
 * workspace metadata. Subclasses can insert additional controls through
 * {@link #createControls(Composite, ControlsInsertionLocation)}.
 */
public class ExportWorkspaceMetadataFirstPage extends WizardPage {

    private static final String HELP_CONTEXT_ID = ".export_workspace_ant_metadata_wizard_context"; //$NON-NLS-1$

    private final ExportWorkspaceMetadataDataModel datamodel;
    /**
     * Where createControl calls createControls. ABOVE_EXPORT_METADATA_DEST_TEXT_FIELD passes the
     * metadata group as parent, before the destination label. BELOW_EVERYTHING passes the page's
     * main composite, after both groups.
     */
    protected enum ControlsInsertionLocation {
        ABOVE_EXPORT_METADATA_DEST_TEXT_FIELD,
        BELOW_EVERYTHING
    }

    private ProjectsSelectionPanel projectsSelectionPanel;
    private Label exportMetadataDestLabel;
    private FileBrowserTextField exportMetadataDestTextField;

    public ExportWorkspaceMetadataFirstPage(ExportWorkspaceMetadataDataModel datamodel) {
        this(ExportWorkspaceMetadataFirstPage.class.getName(), datamodel);
    }

    protected ExportWorkspaceMetadataFirstPage(String pageName, ExportWorkspaceMetadataDataModel datamodel) {
        super(pageName);
        // These overridable getters run before any subclass constructor body, so overrides must
        // not depend on subclass fields.
        setTitle(getPageTitle());
        setDescription(getPageDescription());
        this.datamodel = datamodel;
    }

    public void createControl(Composite parent) {
        IWorkbenchHelpSystem help = PlatformUI.getWorkbench().getHelpSystem();
        // Help context IDs returned by getHelpContextId start with a dot, so joining one to the
        // plugin ID yields a dotted, fully qualified ID.
        help.setHelp(parent, AntUiPlugin.PLUGIN_ID + getHelpContextId());

        Composite composite = new Composite(parent, SWT.NONE);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.grabExcessVerticalSpace = true;
        data.grabExcessHorizontalSpace = true;
        composite.setLayoutData(data);
        initializeDialogUnits(parent);
        GridLayout gl = new GridLayout(1, false);
        // A single column stacks the projects group, the metadata group and any bottom controls
        // vertically.
        composite.setLayout(gl);

        final Group projectsSelectionGroup = new Group(composite, SWT.NONE);
        projectsSelectionGroup.setLayoutData(SwtUtil.gdfill());
        projectsSelectionGroup.setLayout(new GridLayout(1, false));
        projectsSelectionGroup.setText(Resources.projectsGroup);

        projectsSelectionPanel = new ProjectsSelectionPanel(projectsSelectionGroup, SWT.NONE);
        projectsSelectionPanel.setLayoutData(SwtUtil.gdfill());
        projectsSelectionPanel.bind(datamodel, "PROJECTS"); //$NON-NLS-1$

        final Group exportMetadataGroup = new Group(composite, SWT.NONE);
        exportMetadataGroup.setLayoutData(SwtUtil.gdvindent(SwtUtil.gdhfill(), 5));
        // Two columns hold the destination label and text field side by side; controls inserted
        // above them must span both columns to take a row of their own.
        exportMetadataGroup.setLayout(new GridLayout(2, false));
        exportMetadataGroup.setText(Resources.exportWorkspaceMetadataGroup);

        createControls(exportMetadataGroup, ControlsInsertionLocation.ABOVE_EXPORT_METADATA_DEST_TEXT_FIELD);

        exportMetadataDestLabel = new Label(exportMetadataGroup, SWT.NONE);
        exportMetadataDestLabel.setText(Resources.exportDestinationLabel);

        exportMetadataDestTextField = new FileBrowserTextField(exportMetadataGroup, SWT.NONE);
        exportMetadataDestTextField.setLayoutData(SwtUtil.gdhfill());
        exportMetadataDestTextField.bind(datamodel, "EXPORT_DESTINATION"); //$NON-NLS-1$

        // Passes the outer composite, so bottom controls get a full-width row of the one-column
        // layout.
        createControls(composite, ControlsInsertionLocation.BELOW_EVERYTHING);

        setControl(composite);
        // Added only once the controls exist, so every later model change re-validates and
        // refreshes the message and page completion.
        datamodel.addListener(new IModel.IListener() {
            public void propertyChanged(String property, Object oldValue, Object newValue) {
                updateMessage();
            }
        });
        // Sets the initial message and completion state before the user edits anything, from
        // whatever the model already holds.
        updateMessage();
    }

    protected final ProjectsSelectionPanel getProjectsSelectionPanel() {
        return projectsSelectionPanel;
    }

    protected final Label getExportMetadataDestLabel() {
        return exportMetadataDestLabel;
    }

    protected final FileBrowserTextField getExportMetadataDestTextField() {
        return exportMetadataDestTextField;
    }

    protected String getPageTitle() {
        return Resources.pageTitle;
    }

    protected String getPageDescription() {
        return Resources.pageDescription;
    }

    protected String getHelpContextId() {
        return HELP_CONTEXT_ID;
    }

    /**
     * Empty hook, called twice from createControl, once for each insertion location.
     */
    protected void createControls(Composite parent, ControlsInsertionLocation location) {
    }

    protected IStatus validate() {
        return datamodel.validate();
    }

    protected final void updateMessage() {
        IStatus status = validate();
        // Only ERROR shows a message and blocks completion; a WARNING or INFO status clears the
        // message and leaves the page complete.
        if (status.getSeverity() == IStatus.ERROR) {
            setMessage(status.getMessage(), IMessageProvider.ERROR);
        }
        else {
            setMessage(null, IMessageProvider.NONE);
        }
        setPageComplete(status.getSeverity() != IStatus.ERROR);
    }

    private static final class Resources extends NLS {

        public static String pageDescription;
        public static String pageTitle;
        public static String projectsGroup;
        public static String exportWorkspaceMetadataGroup;
        public static String exportDestinationLabel;

        static {
            NLS.initializeMessages(ExportWorkspaceMetadataFirstPage.class.getName(), Resources.class);
        }
    }
}
