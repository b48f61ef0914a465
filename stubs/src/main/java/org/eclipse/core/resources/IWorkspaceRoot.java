// Stand-in for org.eclipse.core.resources.IWorkspaceRoot (Eclipse resources), written from its callers.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IWorkspaceRoot {
    IProject getProject(String name);

    IProject[] getProjects();

    IFile getFile(IPath path);

    IPath getLocation();
}
