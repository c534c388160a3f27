/*
 * An Ant export wizard that configures and runs an ExportWorkshopLibrariesOperation through a
 * single page. The same config instance is given to both the page and the operation, so values
 * edited on the page are the ones the operation sees. The base class gets the operation and its
 * affected files through the overridden hooks here.
 */
package com.bea.workshop.cmdline.ant.ui.libexport.internal;

import com.bea.workshop.cmdline.ant.core.libexport.ExportWorkshopLibrariesOperation;
import com.bea.workshop.cmdline.ant.core.libexport.ExportWorkshopLibrariesOperationConfig;
import com.bea.workshop.cmdline.ant.ui.internal.AbstractAntExportWizard;
import com.bea.workshop.cmdline.ant.ui.internal.AntUiPlugin;
import com.bea.workshop.common.util.IOperation;

import java.io.File;
import java.net.URL;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbench;
import org.osgi.framework.Bundle;

public final class ExportWorkshopLibrariesWizard extends AbstractAntExportWizard
{
  private ExportWorkshopLibrariesWizardFirstPage firstPage;
  
  private final ExportWorkshopLibrariesOperationConfig config;
  private final ExportWorkshopLibrariesOperation operation;
  
  public ExportWorkshopLibrariesWizard()
  {
    // With no argument, a new default config is created.
    this( new ExportWorkshopLibrariesOperationConfig() );
  }
  
  public ExportWorkshopLibrariesWizard( ExportWorkshopLibrariesOperationConfig config )
  {
    this.config = config;
    // The operation is built once over the shared config and is reused for getAffectedFiles.
    this.operation = new ExportWorkshopLibrariesOperation( this.config );
  }
  
  public void addPages()
  {
    // The page edits the same config object the operation reads.
    this.firstPage = new ExportWorkshopLibrariesWizardFirstPage( this.config );
    this.addPage( this.firstPage );
  }
  
  public void init( IWorkbench workbench, IStructuredSelection selection )
  {
    this.setWindowTitle( ExportWorkshopLibrariesWizard.Resources.windowTitle );
    // The banner image comes from the bundle icon loaded by getDefaultPageImageDescriptor.
    this.setDefaultPageImageDescriptor( this.getDefaultPageImageDescriptor() );
  }
  
  @Override
  protected IOperation getOperation()
  {
    return this.operation;
  }
  
  @Override
  protected Set<File> getAffectedFiles()
  {
    // Delegates to the operation, which works the set out from the shared config.
    return this.operation.getAffectedFiles();
  }
  
  @Override
  protected ImageDescriptor getDefaultPageImageDescriptor()
  {
    Bundle bundle = Platform.getBundle( AntUiPlugin.PLUGIN_ID );
    // The path is relative to the bundle root. Bundle.getEntry returns null if no such entry
    // exists.
    URL url = bundle.getEntry( "icons/export-libs-wizban.gif" );
    return ImageDescriptor.createFromURL( url );
  }
  
  private static final class Resources extends NLS
  {
    public static String windowTitle;
    
    static
    {
      initializeMessages( ExportWorkshopLibrariesWizard.class.getName(), Resources.class );
    }
  }
}
