/*
 * Logs a throwable as an ERROR status under the given plug-in id, through the log of the bundle
 * that contains this class.
 */
package com.bea.workshop.common.util.logging;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

/**
 * Writes to the Eclipse error log.
 */
public final class LoggingService {

    private LoggingService() {
    }

    public static void logException(String pluginId, Throwable t) {
        Platform.getLog(FrameworkUtil.getBundle(LoggingService.class))
            .log(new Status(IStatus.ERROR, pluginId, String.valueOf(t.getMessage()), t));
    }
}
