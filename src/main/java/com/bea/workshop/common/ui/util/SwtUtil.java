/*
 * Builds SWT grid layouts and grid data in one call each. The GridData setters change the object
 * passed in and return it, so calls nest, as in hspan(gdhfill(), 2) for a field that fills the
 * width across two columns.
 */
package com.bea.workshop.common.ui.util;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Short forms for the SWT layouts that the pages use.
 */
public final class SwtUtil {

    private SwtUtil() {
    }

    public static GridData gdhfill() {
        return new GridData(GridData.FILL_HORIZONTAL);
    }

    public static GridData gdfill() {
        return new GridData(GridData.FILL_BOTH);
    }

    public static GridData hspan(GridData gd, int span) {
        gd.horizontalSpan = span;
        return gd;
    }

    public static GridData gdvindent(GridData gd, int indent) {
        gd.verticalIndent = indent;
        return gd;
    }

    public static GridData valign(GridData gd, int alignment) {
        gd.verticalAlignment = alignment;
        return gd;
    }

    public static GridLayout glayout(int columns) {
        // false lets the columns differ in width, each sized to its own controls.
        return new GridLayout(columns, false);
    }

    /**
     * glayout(1, 0, 0), as the bound composites use, gives one column with no margin around the
     * children.
     */
    public static GridLayout glayout(int columns, int marginWidth, int marginHeight) {
        GridLayout layout = glayout(columns);
        layout.marginWidth = marginWidth;
        layout.marginHeight = marginHeight;
        return layout;
    }
}
