package com.bea.workshop.common.util;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An operation that a wizard runs when it finishes.
 */
public interface IOperation {

    void execute(IProgressMonitor monitor) throws CoreException;
}
