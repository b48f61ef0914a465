// Stand-in for org.eclipse.core.resources.IWorkspace (Eclipse resources), written from its callers.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IWorkspace {
    IWorkspaceRoot getRoot();

    IProjectDescription newProjectDescription(String projectName);

    void run(IWorkspaceRunnable action, IProgressMonitor monitor) throws CoreException;
}
