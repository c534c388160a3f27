/*
 * Copies the jar of every installed Workshop bundle into the config's destination folder when the
 * config is enabled, keeping each jar's file name. When the config is disabled, nothing is copied
 * and nothing is reported. getAffectedFiles computes the same target names without copying. The
 * Maven export reuses getWorkshopLibraries to write one POM per jar.
 */
package com.bea.workshop.cmdline.ant.core.libexport;

import com.bea.workshop.cmdline.ant.ui.internal.AntUiPlugin;
import com.bea.workshop.common.util.IOperation;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Copies the Workshop libraries, which an exported build needs outside the IDE, into a folder.
 */
public class ExportWorkshopLibrariesOperation implements IOperation
{
  /**
   * Read at every call, so changes to the enable flag or the folder after construction take
   * effect.
   */
  private final ExportWorkshopLibrariesOperationConfig config;
  
  public ExportWorkshopLibrariesOperation( ExportWorkshopLibrariesOperationConfig config )
  {
    this.config = config;
  }
  
  public Set<File> getAffectedFiles()
  {
    // Target names match what execute copies; two jars with the same file name map to one file.
    Set<File> files = new HashSet<File>();
    if( this.config.isEnabled() )
    {
      for( File jar : getWorkshopLibraries().values() )
      {
        files.add( new File( this.config.getDestinationDirectory(), jar.getName() ) );
      }
    }
    return files;
  }
  
  public void execute( IProgressMonitor monitor ) throws CoreException
  {
    if( this.config.isEnabled() )
    {
      for( File jar : getWorkshopLibraries().values() )
      {
        // Copies run in map order, so with a name clash the later bundle's jar is the one left.
        copy( jar, new File( this.config.getDestinationDirectory(), jar.getName() ) );
      }
    }
  }
  
  /**
   * The jar file of each installed bundle whose symbolic name starts with "com.bea.workshop".
   */
  public static Map<Bundle, File> getWorkshopLibraries()
  {
    Map<Bundle, File> libraries = new LinkedHashMap<Bundle, File>();
    // Scans every bundle known to this class's bundle context and matches symbolic names by
    // prefix. LinkedHashMap keeps the framework's order, so repeated calls list jars in the same
    // order.
    for( Bundle bundle : FrameworkUtil.getBundle( ExportWorkshopLibrariesOperation.class ).getBundleContext().getBundles() )
    {
      if( bundle.getSymbolicName() != null && bundle.getSymbolicName().startsWith( "com.bea.workshop" ) )
      {
        try
        {
          File file = FileLocator.getBundleFile( bundle );
          // A bundle installed as a folder has no single file to copy, so only regular files are
          // kept.
          if( file.isFile() )
          {
            libraries.put( bundle, file );
          }
        }
        catch( IOException e )
        {
          // A bundle without a file of its own has no jar to export.
        }
      }
    }
    return libraries;
  }
  
  /**
   * Copies the file, creating the folder it goes into.
   */
  private static void copy( File from, File to ) throws CoreException
  {
    try
    {
      // getAbsoluteFile first, so a bare name such as "a.jar" still has a parent folder to create;
      // existing folders are left as they are.
      Files.createDirectories( to.getAbsoluteFile().getParentFile().toPath() );
      // REPLACE_EXISTING lets a repeated export overwrite earlier copies instead of failing.
      Files.copy( from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING );
    }
    catch( IOException e )
    {
      // The message is bound with both the source and the target path.
      throw new CoreException( new Status( IStatus.ERROR, AntUiPlugin.PLUGIN_ID, NLS.bind( Resources.copyFailed, from, to ), e ) );
    }
  }
  
  private static final class Resources extends NLS
  {
    public static String copyFailed;
    
    static
    {
      initializeMessages( ExportWorkshopLibrariesOperation.class.getName(), Resources.class );
    }
  }
}
