// Stand-in for org.eclipse.core.resources.IFile (Eclipse resources), written from its callers.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFile extends IResource {
    void createLink(IPath localLocation, int updateFlags, IProgressMonitor monitor) throws CoreException;
}
