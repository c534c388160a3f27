/*
 * A single wizard page that shows an ExportWorkshopLibrariesPanel without its enablement checkbox.
 * The page re-validates the config whenever any config property changes. updateMessage maps the
 * config's IStatus onto the page message and completeness. An ERROR status blocks the wizard.
 * WARNING and INFO only show a message. Wizard buttons are refreshed only once the container has a
 * current page.
 */
package com.bea.workshop.cmdline.ant.ui.libexport.internal;

import com.bea.workshop.cmdline.ant.core.libexport.ExportWorkshopLibrariesOperationConfig;
import com.bea.workshop.cmdline.ant.ui.internal.AntUiPlugin;
import com.bea.workshop.common.ui.util.SwtUtil;
import com.bea.workshop.common.util.IModel;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public final class ExportWorkshopLibrariesWizardFirstPage extends WizardPage
{
  /**
   * Appended to AntUiPlugin.PLUGIN_ID in createControl to form the full help context id.
   */
  private static final String HELP_CONTEXT_ID = ".export_workshop_libraries_wizard_context";
  
  private final ExportWorkshopLibrariesOperationConfig config;
  
  private ExportWorkshopLibrariesPanel panel;
  
  public ExportWorkshopLibrariesWizardFirstPage( ExportWorkshopLibrariesOperationConfig config )
  {
    super( ExportWorkshopLibrariesWizardFirstPage.class.getName() );
    this.setTitle( Resources.pageTitle );
    this.setDescription( Resources.pageDescription );
    
    this.config = config;
    // The listener is added in the constructor, so every config property change, even one made
    // before createControl, calls updateMessage.
    this.config.addListener( 
      new IModel.IListener()
      {
        public void propertyChanged( String property, Object oldValue, Object newValue )
        {
          ExportWorkshopLibrariesWizardFirstPage.this.updateMessage();
        }
      }
    );
  }
  
  @Override
  public void createControl( Composite parent )
  {
    IWorkbenchHelpSystem help = PlatformUI.getWorkbench().getHelpSystem();
    String contextId = AntUiPlugin.PLUGIN_ID + HELP_CONTEXT_ID;
    help.setHelp( parent, contextId );
    
    this.initializeDialogUnits( parent );
    
    // Passing false hides the checkbox, so this page offers only the destination directory.
    this.panel = new ExportWorkshopLibrariesPanel( parent, false );
    this.panel.setLayoutData( SwtUtil.gdhfill() );
    this.panel.bind( this.config );
    
    this.setControl( this.panel );
    // Validates once up front so the initial message and completeness match the config's starting
    // values.
    this.updateMessage();
  }
  
  /**
   * Severity mapping: OK clears the message. ERROR shows an error and marks the page incomplete.
   * WARNING and INFO show the message with the matching type and leave the page complete.
   */
  private void updateMessage()
  {
    IStatus st = this.config.validate();
    
    int severity = st.getSeverity();
    boolean isPageComplete = true;
    
    if( severity == IStatus.OK )
    {
      this.setMessage( null, IMessageProvider.NONE );
    }
    else
    {
      // Any other severity, such as CANCEL, keeps type NONE but still shows the status message and
      // leaves the page complete.
      int messageType = IMessageProvider.NONE;
      
      if( severity == IStatus.ERROR )
      {
        messageType = IMessageProvider.ERROR;
        isPageComplete = false;
      }
      else if( severity == IStatus.WARNING )
      {
        messageType = IMessageProvider.WARNING;
      }
      else if( severity == IStatus.INFO )
      {
        messageType = IMessageProvider.INFORMATION;
      }
      
      this.setMessage( st.getMessage(), messageType );
    }
    
    this.setPageComplete( isPageComplete );
    
    // getCurrentPage is null until the container shows a page, and then there are no buttons to
    // update yet.
    if( this.getContainer().getCurrentPage() != null )
    {
      this.getContainer().updateButtons();
    }
  }
  
  private static final class Resources extends NLS
  {
    public static String pageTitle;
    public static String pageDescription;
    
    static
    {
      initializeMessages( ExportWorkshopLibrariesWizardFirstPage.class.getName(), Resources.class );
    }
  }
}
