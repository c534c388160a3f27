/*
 * A wizard page that edits the path variables of an ExportWorkspaceMetadataDataModel and lists the
 * model's absolute paths. The variables table has a name column and a path column, with Add, Edit
 * and Remove buttons beside it, and a single-column table below lists the absolute paths. The
 * buttons open VariableCreationDialog or call the model directly, and they never touch the tables
 * themselves. Tables change only when the model fires PATH_VARIABLES or ABSOLUTE_PATHS to the
 * listener added at the end of createControl, which refreshes the matching viewer. Each refresh
 * makes the content providers read the model again.
 */
package com.bea.workshop.cmdline.ant.ui.internal;

import com.bea.workshop.cmdline.ant.core.mdexport.ExportWorkspaceMetadataDataModel;
import com.bea.workshop.common.ui.util.SwtUtil;
import com.bea.workshop.common.util.IModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.internal.ui.wizards.buildpaths.CPVariableElement;
import org.eclipse.jdt.internal.ui.wizards.buildpaths.VariableCreationDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Allows the user to configure the paths page.
 */
public final class PathsPage extends WizardPage
{
  /**
   * Sentinel row for the absolute paths table. PathsContentProvider returns it when the model has
   * no absolute paths, and PathsLabelProvider spots it by identity (==) and shows Resources.none
   * instead of a path.
   */
  private static Object NONE_PLACEHOLDER = new Object();
 
  /**
   * This is the shared model, not a copy. Both tables and all three buttons read it or write it,
   * and every provider looks it up again on each refresh through getDataModel.
   */
  private ExportWorkspaceMetadataDataModel datamodel;
  
  private TableViewer variablesTable;
  private Button addButton;
  private Button editButton;
  private Button removeButton;
  private TableViewer absolutePathsTable;
  
  public PathsPage(ExportWorkspaceMetadataDataModel datamodel)
  {
    super(PathsPage.class.getName());
    // The page does no validation of its own, so it is complete from the moment it is built.
    this.setPageComplete(true);
    this.setTitle(Resources.pageTitle);
    this.setDescription(Resources.pageDescription);
    
    this.datamodel = datamodel;
  }
  
  public ExportWorkspaceMetadataDataModel getDataModel()
  {
    return datamodel;
  }
  
   
  @Override
  public void createControl(Composite parent)
  {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // The grid has two columns: the variables table on the left and the button column on the
    // right. The label and the absolute paths table below span both columns.
    composite.setLayout(new GridLayout(2, false));
    // This must come before setButtonLayoutData, which sizes the buttons from the dialog font
    // metrics set up here.
    this.initializeDialogUnits(composite);
    
    this.variablesTable = new TableViewer(composite,
        SWT.BORDER | SWT.FULL_SELECTION);
    this.variablesTable.getTable().setLayoutData(SwtUtil.gdfill());
    this.variablesTable.getTable().setLinesVisible(true);
    this.variablesTable.getTable().setHeaderVisible(true);
    this.variablesTable.setColumnProperties(new String[] { "variable", "path" }); //$NON-NLS-1$ //$NON-NLS-2$
    
    TableColumn col = new TableColumn(this.variablesTable.getTable(), SWT.NONE);
    col.setText(Resources.variableColumn);
    col.setWidth(100);
    col.setResizable(true);
    
    col = new TableColumn(this.variablesTable.getTable(), SWT.NONE);
    col.setText(Resources.pathColumn);
    col.setWidth(300);
    col.setResizable(true);
    
    this.variablesTable.setContentProvider(new VariablesContentProvider());
    this.variablesTable.setLabelProvider(new VariablesLabelProvider());
    this.variablesTable.setSorter(new VariablesSorter());
    // The input is only a dummy object. Both content providers ignore it and read the model, so
    // calling refresh is enough to show model changes.
    this.variablesTable.setInput(new Object());
    
    // Edit and Remove depend on the selection, so each selection change recomputes whether they
    // are enabled.
    this.variablesTable.addSelectionChangedListener(new ISelectionChangedListener()
    {
      public void selectionChanged(SelectionChangedEvent event)
      {
        updateButtons();
      }
    });
    
    Composite buttons = new Composite(composite, SWT.NONE);
    buttons.setLayoutData(SwtUtil.valign(new GridData(), SWT.TOP));
    GridLayout layout = new GridLayout(1, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    buttons.setLayout(layout);
    this.addButton = new Button(buttons, SWT.PUSH);
    this.addButton.setText(Resources.addButtonLabel);
    this.setButtonLayoutData(this.addButton);
    this.addButton.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        handleAddButton();
      }
    });
    this.editButton = new Button(buttons, SWT.PUSH);
    this.editButton.setText(Resources.editButtonLabel);
    this.setButtonLayoutData(this.editButton);
    this.editButton.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        handleEditButton();
      }
    });
    this.removeButton = new Button(buttons, SWT.PUSH);
    this.removeButton.setText(Resources.removeButtonLabel);
    this.setButtonLayoutData(this.removeButton);
    this.removeButton.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        handleRemoveButton();
      }
    });
    // Nothing is selected yet, so this starts with Edit and Remove disabled.
    this.updateButtons();
    
    Label absolutePathsLabel = new Label(composite, SWT.NONE);
    absolutePathsLabel.setText(Resources.absolutePathsLabel);
    absolutePathsLabel.setLayoutData(SwtUtil.hspan(SwtUtil.gdhfill(), 2));
    
    // Unlike the variables table, this one has no FULL_SELECTION style, no header and no columns,
    // and no buttons act on its rows.
    this.absolutePathsTable = new TableViewer(
        composite, SWT.BORDER);
    this.absolutePathsTable.getTable().setLayoutData(SwtUtil.hspan(SwtUtil.gdfill(), 2));
    this.absolutePathsTable.setContentProvider(new PathsContentProvider());
    this.absolutePathsTable.setLabelProvider(new PathsLabelProvider());
    this.absolutePathsTable.setSorter(new PathsSorter());
    this.absolutePathsTable.setInput(new Object());

    this.setControl(composite);
    
    // This listener is the only path by which button actions reach the tables. It is added after
    // both viewers exist, so refresh always has a built table to work on.
    this.datamodel.addListener(new IModel.IListener()
    {
      public void propertyChanged(String property, Object oldValue, Object newValue)
      {
        // Only these two property names cause a refresh; changes to any other model property are
        // ignored.
        if (property.equals("PATH_VARIABLES"))
        {
          handlePathVariablesChanged();
        }
        else if (property.equals("ABSOLUTE_PATHS"))
        {
          handleAbsolutePathsChanged();
        }
      }
    });
  }
  
  /**
   * The buttons are enabled when at least one row is selected. Edit and Remove then use only the
   * first selected name.
   */
  private void updateButtons()
  {
    boolean enabled = !this.variablesTable.getSelection().isEmpty();
    this.editButton.setEnabled(enabled);
    this.removeButton.setEnabled(enabled);
  }
  
  private void handleAddButton()
  {
    // Passing null as the element opens the dialog to create a new variable. The current variables
    // are passed as the existing list.
    VariableCreationDialog dialog = new VariableCreationDialog(this.getShell(), null, this.getExisting());
    // Cancelling leaves the model untouched.
    if (dialog.open() != Window.OK)
    {
      return;
    }
    
    CPVariableElement res = dialog.getClasspathElement();
    // The dialog's IPath is stored as a File. The new row appears only when the model fires
    // PATH_VARIABLES.
    this.datamodel.setPathVariable(res.getName(), res.getPath().toFile());
  }

  /**
   * Seeds the dialog with the selected name and its current path. The old name is removed and the
   * result is stored under whatever name the dialog returns.
   */
  private void handleEditButton()
  {
    IStructuredSelection ssel = (IStructuredSelection) this.variablesTable.getSelection();
    Map<String, File> variables = this.datamodel.getPathVariables();
    // Rows are the map keys, so the selected element is a variable name String.
    String variable = (String) ssel.getFirstElement();
    IPath path = new Path(variables.get(variable).getPath());
    CPVariableElement sel = new CPVariableElement(variable, path);
    
    // The existing list also contains the variable being edited.
    VariableCreationDialog dialog = new VariableCreationDialog(this.getShell(), sel, this.getExisting());
    if (dialog.open() != Window.OK)
    {
      return;
    }
    
    CPVariableElement res = dialog.getClasspathElement();
    // The old name is removed first so that a rename leaves no stale entry. If the name is
    // unchanged, the set that follows puts it back with the new path.
    this.datamodel.removePathVariable(variable);
    this.datamodel.setPathVariable(res.getName(), res.getPath().toFile());
  }  
    
  /**
   * Builds a fresh list with one CPVariableElement per model entry, turning each File into an
   * IPath through its path string. The dialogs use it as their existing-variables list.
   */
  private List getExisting()
  { 
    List<CPVariableElement> res = new ArrayList<CPVariableElement>();
    
    for( Map.Entry<String, File> entry : this.datamodel.getPathVariables().entrySet() )
    {
      String variable = entry.getKey();
      IPath path = new Path(entry.getValue().getPath());
      res.add(new CPVariableElement(variable, path));
    }
    
    return res;
  }

  private void handleRemoveButton()
  {
    // The button is enabled only while a row is selected, so the selection here is not empty. Only
    // its first name is removed.
    IStructuredSelection ssel = (IStructuredSelection) this.variablesTable.getSelection();
    this.datamodel.removePathVariable((String) ssel.getFirstElement());
  }
  
  private void handlePathVariablesChanged()
  {
    this.variablesTable.refresh();
  }
  
  private void handleAbsolutePathsChanged()
  {
    this.absolutePathsTable.refresh();
  }
  
  /**
   * The rows are the variable names, in other words the key set of the model's path variable map.
   */
  private final class VariablesContentProvider implements IStructuredContentProvider
  {
    public Object[] getElements(Object input)
    {
      return PathsPage.this.getDataModel().getPathVariables().keySet().toArray();
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
      // noop
    }

    public void dispose()
    {
      // noop
    }
  }
  
  private final class VariablesLabelProvider implements ITableLabelProvider
  {

    /**
     * Column 0 shows the name itself. Every other column looks the name up in the map again and
     * shows the File's path string, for example variable WL_HOME mapped to new File("/opt/wl")
     * shows "/opt/wl".
     */
    public String getColumnText(Object element, int column)
    {
      String var = (String) element;
      if (column == 0)
      {
        return var;
      }
      else
      {
        return PathsPage.this.getDataModel().getPathVariables().get(var).getPath();
      }
    }

    public Image getColumnImage(Object element, int column)
    {
      return null;
    }

    public void dispose()
    {
      // noop
    }

    public boolean isLabelProperty(Object element, String property)
    {
      // Returning true means an update to any property relabels the element.
      return true;
    }

    public void addListener(ILabelProviderListener listener)
    {
      // noop
    }

    public void removeListener(ILabelProviderListener listener)
    {
      // noop
    }
  }
  
  /**
   * Sorts names with String.compareTo, which is case-sensitive: "Zeta" sorts before "alpha"
   * because uppercase letters have lower char codes.
   */
  private final static class VariablesSorter extends ViewerSorter
  {
    
    @Override
    public int compare(Viewer viewer, Object a, Object b)
    {
      return ((String)a).compareTo((String)b);
    }
  }
 
  private final class PathsContentProvider implements IStructuredContentProvider
  {
    /**
     * An empty set gives one placeholder row instead of an empty table, so the table reads as
     * "none".
     */
    public Object[] getElements(Object input)
    {
      Set<File> paths = PathsPage.this.getDataModel().getAbsolutePaths();
      if (paths.isEmpty())
      {
        return new Object[] { NONE_PLACEHOLDER }; 
      }
      return paths.toArray();
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
      // noop
    }

    public void dispose()
    {
      // noop
    }
  }
  
  private final class PathsLabelProvider implements ILabelProvider
  {

    public String getText(Object element)
    {
      // The check is by identity, and any other element is cast to File.
      if (element == NONE_PLACEHOLDER)
      {
        return Resources.none;
      }
      else
      {
        return ((File)element).getPath();
      }
    }

    public Image getImage(Object element)
    {
      return null;
    }

    public void dispose()
    {
      // noop
    }

    public boolean isLabelProperty(Object element, String property)
    {
      return true;
    }

    public void addListener(ILabelProviderListener listener)
    {
      // noop
    }

    public void removeListener(ILabelProviderListener listener)
    {
      // noop
    }
    
  }
  
  /**
   * Uses File.compareTo, whose case sensitivity follows the platform's file system rules.
   */
  private static final class PathsSorter extends ViewerSorter
  {
    
    @Override
    public int compare(Viewer viewer, Object a, Object b)
    {
      return ((File)a).compareTo((File)b);
    }
  }


  /**
   * NLS fills these static fields from the message bundle named after PathsPage, matching each
   * field name to a key.
   */
  private static final class Resources extends NLS
  {
    public static String pageDescription;
    public static String pageTitle;
    public static String variableColumn;
    public static String pathColumn;
    public static String addButtonLabel;
    public static String editButtonLabel;
    public static String removeButtonLabel;
    public static String absolutePathsLabel;
    public static String none;
    
    static
    {
      initializeMessages(PathsPage.class.getName(), Resources.class);
    }

  }
}
