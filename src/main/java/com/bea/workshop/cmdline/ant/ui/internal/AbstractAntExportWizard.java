package com.bea.workshop.cmdline.ant.ui.internal;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.ui.dialogs.OverwriteFilesDialog;
import com.bea.workshop.common.util.IOperation;
import com.bea.workshop.common.util.fileio.EclipseFileUtil;
import com.bea.workshop.common.util.logging.LoggingService;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IExportWizard;
import org.osgi.framework.Bundle;

/**
 * Abstract base class for all export wizards in this plugin. Encapsulates the
 * details related to consulting the user in case there are files that may be
 * overwritten. Also handles validating the affected files for writing in the
 * workspace.
 */
public abstract class AbstractAntExportWizard extends Wizard implements IExportWizard {

    /**
     * Subclasses implement this method to get the operation to execute when the
     * "Finish" button is clicked.
     *
     * @return The non-null operation to execute. The operation will be
     *         provided with a non-null progress monitor when
     *         {@link IOperation#execute(org.eclipse.core.runtime.IProgressMonitor)}
     *         is called.
     */
    protected abstract IOperation getOperation();

    /**
     * Subclasses implement this method to get the files that the operation
     * returned by {@link #getOperation()} may modify. This information is used
     * to possibly show a dialog to the user asking for permission to overwrite
     * those files and also to determine whether or not to call validateEdit
     * first.
     *
     * @return The set of files eligible to be overwritten. Must be non-null.
     * @see OverwriteFilesDialog
     */
    protected abstract Set<File> getAffectedFiles();

    /**
     * Makes the wizard dialog provide the progress monitor part that performFinish runs the
     * operation in.
     */
    public AbstractAntExportWizard() {
        setNeedsProgressMonitor(true);
    }

    /**
     * Files for which EclipseFileUtil.getWorkspaceFile returns null are dropped, so only workspace
     * resources reach validateEdit. The set removes duplicates.
     */
    private final Set<IFile> getAffectedWorkspaceFiles() {
        Set<IFile> affectedWorkspaceFiles = new HashSet<IFile>();
        for (File f : getAffectedFiles()) {
            IFile iFile = EclipseFileUtil.getWorkspaceFile(f);
            if (iFile != null) {
                affectedWorkspaceFiles.add(iFile);
            }
        }
        return affectedWorkspaceFiles;
    }

    @Override
    public boolean performFinish() {
        IWorkspace ws = ResourcesPlugin.getWorkspace();
        Shell shell = getContainer().getShell();
        final IOperation op = getOperation();
        Set<File> affectedFiles = getAffectedFiles();

        // The user is asked about overwriting before validateEdit runs. Declining keeps the wizard
        // open, and nothing is checked out or written.
        if (!OverwriteFilesDialog.show(shell, affectedFiles)) {
            return false;
        }

        Set<IFile> affectedWorkspaceFiles = getAffectedWorkspaceFiles();

        // Do a validateEdit if there's anything at risk of being
        // modified in the workspace
        IFile[] affectedWorkspaceFilesArray
            = affectedWorkspaceFiles.toArray(new IFile[affectedWorkspaceFiles.size()]);

        // Sort the array just to make the order a little more predictable
        Arrays.sort(affectedWorkspaceFilesArray, EclipseFileUtil.getByNameIFileComparator());

        // Any status other than OK stops the finish and keeps the wizard open. This includes a
        // warning or a cancel.
        if (ws.validateEdit(affectedWorkspaceFilesArray, shell).getSeverity() != IStatus.OK) {
            return false;
        }

        // The CoreException is wrapped so it can leave the runnable. It is unwrapped again in the
        // catch below.
        IRunnableWithProgress wrapper = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor)
                throws InvocationTargetException, InterruptedException {
                try {
                    op.execute(monitor);
                }
                catch (CoreException e) {
                    throw new InvocationTargetException(e);
                }
            }
        };

        try {
            // Runs forked and cancellable. The operation receives the dialog's progress monitor.
            getContainer().run(true, true, wrapper);
        }
        catch (InterruptedException e) {
            // A cancel keeps the wizard open.
            return false;
        }
        catch (InvocationTargetException e) {
            // A CoreException is shown and logged, and the wizard still closes by returning true.
            // Any other cause is rethrown unchecked.
            Throwable te = e.getTargetException();
            if (te instanceof CoreException) {
                DialogService.showErrorDialog(te);
                LoggingService.logException(AntUiPlugin.PLUGIN_ID, te);
            }
            else {
                throw new RuntimeException(e.getTargetException());
            }
        }
        return true;
    }

    /**
     * Collects the accessible projects in the selection. IJavaProject elements are added through
     * their project without an accessibility check. If nothing usable is selected, including when
     * the selection is null, all accessible workspace projects are returned instead.
     */
    protected static final Set<IProject> getSelectedProjects(IStructuredSelection selection) {
        Set<IProject> projects = new HashSet<IProject>();
        if (selection != null) {
            for (Iterator itr = selection.iterator(); itr.hasNext();) {
                Object obj = itr.next();
                if (obj instanceof IProject) {
                    IProject pj = (IProject) obj;
                    if (pj.isAccessible()) {
                        projects.add(pj);
                    }
                }
                else if (obj instanceof IJavaProject) {
                    projects.add(((IJavaProject) obj).getProject());
                }
            }
        }

        if (projects.isEmpty()) {
            IWorkspace ws = ResourcesPlugin.getWorkspace();
            for (IProject pj : ws.getRoot().getProjects()) {
                if (pj.isAccessible()) {
                    projects.add(pj);
                }
            }
        }

        return projects;
    }

    /**
     * Subclasses override this to use another icon from the same bundle.
     */
    protected ImageDescriptor getDefaultPageImageDescriptor() {
        Bundle bundle = Platform.getBundle(AntUiPlugin.PLUGIN_ID);
        URL url = bundle.getEntry("icons/export-w4w-ant-wiz.gif"); //$NON-NLS-1$
        return ImageDescriptor.createFromURL(url);
    }
}
