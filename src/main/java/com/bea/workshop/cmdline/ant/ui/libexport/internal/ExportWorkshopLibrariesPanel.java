/*
 * A composite used to configure an export of Workshop libraries. It holds a titled group with an
 * optional enablement checkbox and a destination directory label and browse field. Build the panel
 * first, then call bind to tie the widgets to an ExportWorkshopLibrariesOperationConfig. When the
 * checkbox is shown, ticking or clearing it enables or disables the destination label and field.
 */
package com.bea.workshop.cmdline.ant.ui.libexport.internal;

import com.bea.workshop.cmdline.ant.core.libexport.ExportWorkshopLibrariesOperationConfig;
import com.bea.workshop.common.ui.util.SwtUtil;
import com.bea.workshop.common.ui.widgets.DirectoryBrowserTextField;
import com.bea.workshop.common.ui.widgets.ModelBindingCheckbox;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Allows the user to configure a export-workshop-libraries operation.
 */
public final class ExportWorkshopLibrariesPanel extends Composite
{
  /**
   * This is null when the constructor was told to hide the checkbox. bind checks for that, and the
   * selection handler is only registered when the checkbox exists.
   */
  private final ModelBindingCheckbox enablementCheckbox;
  private final Label destLabel;
  private final DirectoryBrowserTextField destTextField;
  
  public ExportWorkshopLibrariesPanel( Composite parent, boolean showEnablementCheckbox )
  {
    super( parent, SWT.NONE );
    
    this.setLayout( SwtUtil.glayout( 1, 0, 0 ) );
    
    Group group = new Group( this, SWT.NONE );
    group.setLayoutData( SwtUtil.gdhfill() );
    group.setLayout( SwtUtil.glayout( 2 ) );
    group.setText( ExportWorkshopLibrariesPanel.Resources.destGroupLabel );
    
    if( showEnablementCheckbox )
    {
      this.enablementCheckbox = new ModelBindingCheckbox( group );
      // Spans both group columns so the checkbox gets its own row above the label and field pair.
      this.enablementCheckbox.setLayoutData( SwtUtil.hspan( SwtUtil.gdhfill(), 2 ) );
      this.enablementCheckbox.setText( ExportWorkshopLibrariesPanel.Resources.exportWorkshopLibrariesCheckbox );
      
      this.enablementCheckbox.addSelectionListener( new SelectionAdapter()
      {
        @Override
        public void widgetSelected( SelectionEvent event )
        {
          ExportWorkshopLibrariesPanel.this.handleEnablementCheckboxSelected();
        }
      } );
    }
    else
    {
      // A final field must be assigned on every branch, so the hidden case stores null explicitly.
      this.enablementCheckbox = null;
    }

    
    this.destLabel = new Label( group, SWT.NONE );
    this.destLabel.setText( ExportWorkshopLibrariesPanel.Resources.destLabel );

    this.destTextField = new DirectoryBrowserTextField( group, SWT.NONE );
    this.destTextField.setLayoutData( SwtUtil.gdhfill() );
    this.destTextField.setMessage( Resources.selectDirectoryMessage );
  }
  
  /**
   * Call this once after construction. The checkbox is bound to PROP_ENABLED only when it exists,
   * and the destination field is always bound.
   */
  public void bind( ExportWorkshopLibrariesOperationConfig config )
  {
    if( this.enablementCheckbox != null )
    {
      this.enablementCheckbox.bind( config, ExportWorkshopLibrariesOperationConfig.PROP_ENABLED );
    }
    
    this.destTextField.bind( config, ExportWorkshopLibrariesOperationConfig.PROP_DESTINATION_DIRECTORY );
  }
  
  /**
   * This runs only from the checkbox listener, so enablementCheckbox is non-null here. The
   * checkbox state sets both the label and the field.
   */
  private void handleEnablementCheckboxSelected()
  {
    boolean enabled = this.enablementCheckbox.getSelection();
    this.destLabel.setEnabled( enabled );
    this.destTextField.setEnabled( enabled );
  }
  
  private static final class Resources extends NLS
  {
    public static String exportWorkshopLibrariesCheckbox;
    public static String destGroupLabel;
    public static String destLabel;
    public static String selectDirectoryMessage;
    
    static
    {
      initializeMessages( ExportWorkshopLibrariesPanel.class.getName(), Resources.class );
    }
  }
}
