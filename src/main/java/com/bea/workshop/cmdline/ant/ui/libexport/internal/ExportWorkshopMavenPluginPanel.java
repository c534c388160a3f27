/*
 * A composite used to configure an export of the Workshop Maven plugin. Its group has a group ID
 * text row, an optional enablement checkbox, and a destination directory row, in that order. Build
 * the panel first, then call bind to tie the fields to an
 * ExportWorkshopMavenPluginOperationConfig. When the checkbox is shown, ticking or clearing it
 * enables or disables the destination label and field only. The group ID row stays as it is.
 */
package com.bea.workshop.cmdline.ant.ui.libexport.internal;

import com.bea.workshop.cmdline.ant.core.libexport.ExportWorkshopMavenPluginOperationConfig;
import com.bea.workshop.common.ui.util.SwtUtil;
import com.bea.workshop.common.ui.widgets.DirectoryBrowserTextField;
import com.bea.workshop.common.ui.widgets.ModelBindingCheckbox;
import com.bea.workshop.common.ui.widgets.ModelBindingText;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Allows the user to configure a export-workshop-maven-plugin operation.
 */
public final class ExportWorkshopMavenPluginPanel extends Composite
{
	/**
	 * This is null when the constructor was told to hide the checkbox. bind checks for that, and
	 * the selection handler is only registered when the checkbox exists.
	 */
	private final ModelBindingCheckbox enablementCheckbox;
	private final Label destLabel;
	private final Label groupIDLabel;
	private final DirectoryBrowserTextField destTextField;
	private final ModelBindingText groupIDTextField;
	
	public ExportWorkshopMavenPluginPanel( Composite parent, boolean showEnablementCheckbox )
	{
		super( parent, SWT.NONE );
	
		this.setLayout( SwtUtil.glayout( 1, 0, 0 ) );
	
		Group destGroup = new Group( this, SWT.NONE );
		destGroup.setLayoutData( SwtUtil.gdhfill() );
		// Two columns: each label sits in the left column and its field in the right.
		destGroup.setLayout( SwtUtil.glayout( 2 ) );
		destGroup.setText( ExportWorkshopMavenPluginPanel.Resources.destGroupLabel );
	
		this.groupIDLabel = new Label( destGroup, SWT.NONE );
		this.groupIDLabel.setText( Resources.groupIDLabel );
		this.groupIDTextField = new ModelBindingText(destGroup, SWT.BORDER);
	    this.groupIDTextField.setLayoutData( SwtUtil.gdhfill() );
	    // Stores the value "GroupID" under the data key "name" on the underlying SWT text widget.
	    // The panel itself never reads it.
	    this.groupIDTextField.getTextWidget().setData("name", "GroupID");
		
		if( showEnablementCheckbox )
		{
			this.enablementCheckbox = new ModelBindingCheckbox( destGroup );
			// Spans both columns, so the checkbox takes a full row between the group ID row and
			// the destination row.
			this.enablementCheckbox.setLayoutData( SwtUtil.hspan( SwtUtil.gdhfill(), 2 ) );
			this.enablementCheckbox.setText( ExportWorkshopMavenPluginPanel.Resources.exportWorkshopMavenPluginCheckbox );
		
			this.enablementCheckbox.addSelectionListener( new SelectionAdapter() 
			{
				@Override
				public void widgetSelected( SelectionEvent event )
				{
					ExportWorkshopMavenPluginPanel.this.handleEnablementCheckboxSelected();
				}
			} );
		}
		else
		{
			// A final field must be assigned on every branch, so the hidden case stores null
			// explicitly.
			this.enablementCheckbox = null;
		}

		this.destLabel = new Label( destGroup, SWT.NONE );
		this.destLabel.setText( ExportWorkshopMavenPluginPanel.Resources.destLabel );

		this.destTextField = new DirectoryBrowserTextField( destGroup, SWT.NONE );
		this.destTextField.setLayoutData( SwtUtil.gdhfill() );
		this.destTextField.setMessage( Resources.selectDirectoryMessage );		
	}
				
	/**
	 * Call this once after construction. It binds the destination and group ID fields, and binds
	 * the checkbox to PROP_ENABLED only when the checkbox exists.
	 */
	public void bind( ExportWorkshopMavenPluginOperationConfig config )
    {
      if( this.enablementCheckbox != null )
      {
        this.enablementCheckbox.bind( config, ExportWorkshopMavenPluginOperationConfig.PROP_ENABLED );
      }
    
      this.destTextField.bind( config, ExportWorkshopMavenPluginOperationConfig.PROP_DESTINATION_DIRECTORY );
      this.groupIDTextField.bind( config, ExportWorkshopMavenPluginOperationConfig.PROP_GROUP_ID );
    }
  
  	
	/**
	 * This runs only from the checkbox listener, so enablementCheckbox is non-null here. Only the
	 * destination label and field follow the checkbox.
	 */
	private void handleEnablementCheckboxSelected()
	{
		boolean enabled = this.enablementCheckbox.getSelection();
		this.destLabel.setEnabled( enabled );
		this.destTextField.setEnabled( enabled );
	}
	
	
	/**
	 * NLS fills these static fields from the message bundle named after
	 * ExportWorkshopMavenPluginPanel, matching each field name to a key.
	 */
	private static final class Resources extends NLS
	{
	 	public static String exportWorkshopMavenPluginCheckbox;
	 	public static String destGroupLabel;
	 	public static String destLabel;
 		public static String groupIDLabel;
	 	public static String selectDirectoryMessage;
	 	public static String selectGroupIDMessage;	    

		static
		{
			initializeMessages( ExportWorkshopMavenPluginPanel.class.getName(), Resources.class );
		}
	}
}
