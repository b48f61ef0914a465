// Stand-in for org.eclipse.core.resources.IResource (Eclipse resources), written from its callers.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Lacks Eclipse's ISchedulingRule supertype and most IResource members.
 */
public interface IResource extends IAdaptable {
    int DEPTH_INFINITE = 2;
    int VIRTUAL = 0x80;

    String getName();

    IProject getProject();

    IPath getFullPath();

    IPath getProjectRelativePath();

    IPath getLocation();

    boolean exists();

    void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException;
}
