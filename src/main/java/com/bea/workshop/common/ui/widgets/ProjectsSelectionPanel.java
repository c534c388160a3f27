/*
 * Shows the workspace's accessible projects as checkable table rows, each row holding its IProject
 * as data, and keeps a Set<IProject> property in step. A change to any check box writes a new set
 * of all checked projects. show checks exactly the rows whose project is in the value.
 */
package com.bea.workshop.common.ui.widgets;

import com.bea.workshop.common.ui.util.SwtUtil;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * A check-box list of the workspace's accessible projects for a Set&lt;IProject&gt; property.
 */
public class ProjectsSelectionPanel extends ModelBindingComposite {

    private final Table table;

    public ProjectsSelectionPanel(Composite parent, int style) {
        super(parent, style);
        table = new Table(this, SWT.CHECK | SWT.BORDER);
        table.setLayoutData(SwtUtil.gdfill());
        // The rows are built only here, so projects that are opened or added later do not appear.
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            if (project.isAccessible()) {
                TableItem item = new TableItem(table, SWT.NONE);
                item.setText(project.getName());
                item.setData(project);
            }
        }
        table.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // detail is SWT.CHECK only when a check box toggled; selecting a row without
                // toggling it writes nothing.
                if (event.detail == SWT.CHECK) {
                    // A new set is built each time rather than changing the model's set, so the
                    // model's old value stays as it was when it is compared and passed to
                    // listeners.
                    Set<IProject> checked = new HashSet<IProject>();
                    for (TableItem item : table.getItems()) {
                        if (item.getChecked()) {
                            checked.add((IProject) item.getData());
                        }
                    }
                    write(checked);
                }
            }
        });
    }

    @Override
    protected void show(Object value) {
        Set<?> projects = (Set<?>) value;
        for (TableItem item : table.getItems()) {
            // A null value unchecks every row; projects in the value that have no row are ignored.
            item.setChecked(projects != null && projects.contains(item.getData()));
        }
    }
}
