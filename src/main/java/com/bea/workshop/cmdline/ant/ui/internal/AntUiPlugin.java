package com.bea.workshop.cmdline.ant.ui.internal;

/**
 * Classes in this bundle should use this ID when logging or getting resources.
 */
public final class AntUiPlugin {

    /**
     * Help context IDs are formed by appending a suffix that begins with a dot.
     */
    public static final String PLUGIN_ID = "com.bea.workshop.cmdline.ant.ui"; //$NON-NLS-1$
}
