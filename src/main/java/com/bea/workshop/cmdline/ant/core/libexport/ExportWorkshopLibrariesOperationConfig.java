/*
 * Holds the enable flag and destination folder of the Workshop libraries export as model
 * properties, and reports an error when the export is enabled without a destination.
 */
package com.bea.workshop.cmdline.ant.core.libexport;

import com.bea.workshop.cmdline.ant.ui.internal.AntUiPlugin;
import com.bea.workshop.common.util.AbstractModel;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Whether the Workshop libraries are exported, and the folder they are copied into.
 */
public class ExportWorkshopLibrariesOperationConfig extends AbstractModel
{
  public static final String PROP_ENABLED = "ENABLED";
  public static final String PROP_DESTINATION_DIRECTORY = "DESTINATION_DIRECTORY";
  
  public ExportWorkshopLibrariesOperationConfig()
  {
    // Enabled by default, with no destination, so a new config fails validate until a folder is
    // set.
    this.setProperty( PROP_ENABLED, Boolean.TRUE );
  }
  
  public boolean isEnabled()
  {
    // A missing or non-Boolean value counts as disabled.
    return Boolean.TRUE.equals( this.getProperty( PROP_ENABLED ) );
  }
  
  public File getDestinationDirectory()
  {
    return (File) this.getProperty( PROP_DESTINATION_DIRECTORY );
  }
  
  public IStatus validate()
  {
    // A disabled config is valid even without a destination.
    if( this.isEnabled() && this.getDestinationDirectory() == null )
    {
      return new Status( IStatus.ERROR, AntUiPlugin.PLUGIN_ID, Resources.noDestination );
    }
    return Status.OK_STATUS;
  }
  
  private static final class Resources extends NLS
  {
    public static String noDestination;
    
    static
    {
      initializeMessages( ExportWorkshopLibrariesOperationConfig.class.getName(), Resources.class );
    }
  }
}
