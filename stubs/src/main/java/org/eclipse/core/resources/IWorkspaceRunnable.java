// Stand-in for org.eclipse.core.resources.IWorkspaceRunnable (Eclipse resources), written from its callers.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IWorkspaceRunnable {
    void run(IProgressMonitor monitor) throws CoreException;
}
