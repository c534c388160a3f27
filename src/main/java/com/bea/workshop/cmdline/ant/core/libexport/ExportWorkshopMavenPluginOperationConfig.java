package com.bea.workshop.cmdline.ant.core.libexport;

import com.bea.workshop.cmdline.ant.ui.internal.AntUiPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Whether the Workshop libraries are exported in Maven form, where, and under which group ID. The
 * group ID is also the groupId of the exported POMs.
 */
public class ExportWorkshopMavenPluginOperationConfig extends ExportWorkshopLibrariesOperationConfig
{
  public static final String PROP_GROUP_ID = "GROUP_ID";
  
  public String getGroupId()
  {
    return (String) this.getProperty( PROP_GROUP_ID );
  }
  
  @Override
  public IStatus validate()
  {
    if( this.getGroupId() == null || this.getGroupId().length() == 0 )
    {
      return new Status( IStatus.ERROR, AntUiPlugin.PLUGIN_ID, Resources.noGroupId );
    }
    if( this.isEnabled() && this.getDestinationDirectory() == null )
    {
      return new Status( IStatus.ERROR, AntUiPlugin.PLUGIN_ID, Resources.noDestination );
    }
    return Status.OK_STATUS;
  }
  
  private static final class Resources extends NLS
  {
    public static String noGroupId;
    public static String noDestination;
    
    static
    {
      initializeMessages( ExportWorkshopMavenPluginOperationConfig.class.getName(), Resources.class );
    }
  }
}
