/*
 * Implements IStartup, so the workbench calls earlyStartup after it has started. The method runs
 * the six test classes with JUnit in the listed order, prints each failure's header and trace,
 * then the totals, and closes the workbench.
 */
package com.bea.workshop.cmdline.ant.ui.tests;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the tests once the IDE's workbench is up, prints "N passed, N failed" and closes the
 * workbench.
 */
public class TestRunner implements IStartup {

    public void earlyStartup() {
        Result result = JUnitCore.runClasses(WizardsTest.class, CommonTest.class, MetadataExportTest.class,
            LibrariesExportTest.class, AntExportTest.class, MavenExportTest.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
        }
        // For example, 12 tests run with 2 failures prints "10 passed, 2 failed".
        System.out.println(result.getRunCount() - result.getFailureCount() + " passed, " + result.getFailureCount() + " failed");
        // asyncExec posts the close to the display's thread.
        PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
    }
}
