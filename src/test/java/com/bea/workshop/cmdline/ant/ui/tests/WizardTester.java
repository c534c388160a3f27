/*
 * Creates two Java projects once per run and supplies helpers that drive the export wizards' SWT
 * widgets from the test thread. The static base, app and libs set by createProjects are shared by
 * every subclass, and removeExports clears what earlier exports left in them before each test.
 * Widget access goes through ui, which runs the work synchronously on the display thread and
 * rethrows its failure in the caller. A step that opens a modal dialog goes through async, answer
 * then polls for that dialog and presses its button, and the caller waits on the returned future.
 */
package com.bea.workshop.cmdline.ant.ui.tests;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;
import java.util.jar.JarOutputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Opens the wizards as File > Export does and drives them as a user would, from the test thread,
 * on two Java projects: app requires base and has the library libs/dep.jar outside the workspace.
 */
public abstract class WizardTester {

    /**
     * Read once when the class loads, so the workbench must already be running.
     */
    static final Display display = PlatformUI.getWorkbench().getDisplay();
    static IJavaProject base;
    static IJavaProject app;
    static File libs;

    @BeforeClass
    public static void createProjects() throws Exception {
        // The statics survive across test classes in one JVM, so later classes reuse the projects
        // instead of creating them a second time.
        if (base != null) {
            return;
        }
        // The tests' Ant builds compile the projects themselves.
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceDescription description = workspace.getDescription();
        description.setAutoBuilding(false);
        workspace.setDescription(description);
        libs = new File(tmp(), "libs");
        libs.mkdirs();
        // A jar with no entries is enough to give the library entry an existing file to point at.
        new JarOutputStream(new FileOutputStream(new File(libs, "dep.jar"))).close();
        base = javaProject("base", "base/Base.java", "package base; public class Base {}");
        // The raw classpath of app becomes [app/src, /base, the absolute path of dep.jar], with no
        // source attachment for the jar.
        app = javaProject("app", "app/App.java", "package app; public class App { base.Base b; }",
            JavaCore.newProjectEntry(base.getPath()), JavaCore.newLibraryEntry(new Path(libs + "/dep.jar"), null, null));
    }

    /**
     * Creates and opens the project, gives it the Java nature, writes one source file under src,
     * and sets src as the source folder and bin as the output, ahead of any extra entries.
     */
    private static IJavaProject javaProject(String name, String source, String text, IClasspathEntry... entries) throws Exception {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        project.create(null);
        project.open(null);
        var description = project.getDescription();
        description.setNatureIds(new String[] { JavaCore.NATURE_ID });
        project.setDescription(description, null);
        File file = new File(project.getLocation().toFile(), "src/" + source);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        // The file was written with java.io, outside the workspace API, so without a refresh the
        // workspace would not see it.
        project.refreshLocal(IResource.DEPTH_INFINITE, null);
        // Copied into an ArrayList because the list from List.of cannot take the insert below.
        List<IClasspathEntry> classpath = new ArrayList<>(List.of(entries));
        classpath.add(0, JavaCore.newSourceEntry(project.getFullPath().append("src")));
        IJavaProject javaProject = JavaCore.create(project);
        javaProject.setRawClasspath(classpath.toArray(new IClasspathEntry[0]), project.getFullPath().append("bin"), null);
        return javaProject;
    }

    @Before
    public void removeExports() throws Exception {
        // Each test starts from projects with none of the files an export or Ant build can
        // produce.
        for (IJavaProject javaProject : List.of(base, app)) {
            IProject project = javaProject.getProject();
            // Refreshes first so findMember also finds files an Ant build wrote on disk.
            project.refreshLocal(IResource.DEPTH_INFINITE, null);
            for (String name : List.of("build.xml", "pom.xml", "bin")) {
                if (project.findMember(name) != null) {
                    // The true flag forces the delete even if the resource is out of sync with the
                    // file system.
                    project.findMember(name).delete(true, null);
                }
            }
        }
    }

    static File tmp() throws Exception {
        // Each call gives a new, uniquely named directory.
        return Files.createTempDirectory("export").toFile();
    }

    static final class Dialog extends WizardDialog {

        Dialog(IWizard wizard) {
            // The first workbench window's shell is the parent, as for the Export dialog.
            super(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard);
            // Without this, open would run the dialog's event loop and the ui call in open would
            // not return until the dialog closed.
            setBlockOnOpen(false);
        }

        void finish() {
            finishPressed();
        }

        void next() {
            nextPressed();
        }

        boolean canFinish() {
            // Reads the Finish button's enabled state, which is what a user sees; like every
            // widget read it must run on the UI thread.
            return getButton(IDialogConstants.FINISH_ID).isEnabled();
        }

        boolean canGoNext() {
            return getButton(IDialogConstants.NEXT_ID).isEnabled();
        }

        /**
         * The current page's error, or null when it shows none.
         */
        String error() {
            // Assumes every page of the wizard is a DialogPage.
            DialogPage page = (DialogPage) getCurrentPage();
            return page.getMessageType() == IMessageProvider.ERROR ? page.getMessage() : null;
        }
    }

    /**
     * Opens the wizard of that id in plugin.xml, as the Export dialog does.
     */
    static Dialog open(String wizard, Object... selection) throws Exception {
        return ui(() -> {
            // The id is the prefix plus the short name, so open("ExportWorkspaceMetadataWizard")
            // looks up "com.bea.workshop.cmdline.ant.ui.ExportWorkspaceMetadataWizard".
            IWorkbenchWizard w = PlatformUI.getWorkbench().getExportWizardRegistry()
                .findWizard("com.bea.workshop.cmdline.ant.ui." + wizard).createWizard();
            // With no selection arguments the wizard gets an empty selection.
            w.init(PlatformUI.getWorkbench(), new StructuredSelection(selection));
            Dialog dialog = new Dialog(w);
            dialog.open();
            return dialog;
        });
    }

    static <T> T ui(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<>(callable);
        // syncExec blocks until the task has run, and the FutureTask keeps any exception it threw.
        display.syncExec(task);
        // get rethrows a failure of the callable wrapped in an ExecutionException.
        return task.get();
    }

    static void ui(Runnable runnable) throws Exception {
        ui(() -> {
            runnable.run();
            return null;
        });
    }

    /**
     * Runs it later on the UI thread, for steps that open a modal dialog.
     */
    static FutureTask<Void> async(Runnable runnable) {
        // The returned task lets the caller wait for the step and see its exception.
        FutureTask<Void> task = new FutureTask<>(runnable, null);
        display.asyncExec(task);
        return task;
    }

    /**
     * Waits for a dialog with a button of that label, lets fill set its fields, presses the button
     * and returns the dialog's title.
     */
    static String answer(String label, Consumer<Shell> fill) throws Exception {
        // 600 tries 50 ms apart give the dialog about 30 seconds to appear.
        for (int i = 0; i < 600; i++) {
            String title = ui(() -> {
                for (Shell shell : display.getShells()) {
                    for (Button button : find(shell, Button.class)) {
                        // The label must match exactly, mnemonic ampersand included, and hidden
                        // shells are skipped.
                        if (shell.isVisible() && label.equals(button.getText())) {
                            if (fill != null) {
                                fill.accept(shell);
                            }
                            // The title is read before the press because the press may close and
                            // dispose the shell.
                            String text = shell.getText();
                            press(button);
                            return text;
                        }
                    }
                }
                return null;
            });
            if (title != null) {
                return title;
            }
            // Sleeps on the test thread, outside ui, so the display thread is free to open the
            // dialog meanwhile.
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with " + label);
    }

    /**
     * Walks the tree depth first, the control itself before its children, so results follow widget
     * order.
     */
    static <T> List<T> find(Control control, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    static List<Text> texts(Dialog dialog) throws Exception {
        return ui(() -> find(dialog.getShell(), Text.class));
    }

    static List<Table> tables(Dialog dialog) throws Exception {
        return ui(() -> find(dialog.getShell(), Table.class));
    }

    static void type(Text text, Object value) throws Exception {
        ui(() -> text.setText(value.toString()));
    }

    static Button button(Dialog dialog, String label) throws Exception {
        // Takes the first button in tree order with that exact label; if none exists, the
        // NoSuchElementException comes back through ui.
        return ui(() -> find(dialog.getShell(), Button.class).stream().filter(b -> label.equals(b.getText())).findFirst().get());
    }

    static List<Button> checkboxes(Dialog dialog) throws Exception {
        // Every button with the SWT.CHECK style bit in the whole shell, in tree order.
        return ui(() -> find(dialog.getShell(), Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).toList());
    }

    /**
     * A click, which toggles a check box first.
     */
    static void press(Button button) {
        // notifyListeners does not change the selection, so the box is toggled first for listeners
        // to read the new state.
        if ((button.getStyle() & SWT.CHECK) != 0) {
            button.setSelection(!button.getSelection());
        }
        button.notifyListeners(SWT.Selection, new Event());
    }

    static void click(Button button) throws Exception {
        ui(() -> press(button));
    }

    /**
     * Checks the item in a check-box table, as a click on its box does.
     */
    static void check(Table table, String item) throws Exception {
        ui(() -> {
            for (TableItem tableItem : table.getItems()) {
                if (tableItem.getText().equals(item)) {
                    // setChecked fires no event, so a Selection event with detail CHECK is sent as
                    // a click on the box would. Every item with that text is checked; if none
                    // matches, nothing happens.
                    tableItem.setChecked(true);
                    Event event = new Event();
                    event.detail = SWT.CHECK;
                    event.item = tableItem;
                    table.notifyListeners(SWT.Selection, event);
                }
            }
        });
    }

    /**
     * Adds a path variable through the paths page's Add button and JDT's variable dialog.
     */
    static void addVariable(Dialog dialog, String name, File folder) throws Exception {
        Button add = button(dialog, "&Add...");
        // Pressed asynchronously because Add opens a modal dialog whose event loop would keep a
        // syncExec call from returning.
        FutureTask<Void> adding = async(() -> press(add));
        answer("OK", shell -> {
            // The dialog's first text field takes the name and the second the folder.
            find(shell, Text.class).get(0).setText(name);
            find(shell, Text.class).get(1).setText(folder.getPath());
        });
        // Waits for the press that opened the dialog to finish, rethrowing any failure from it.
        adding.get();
    }
}
