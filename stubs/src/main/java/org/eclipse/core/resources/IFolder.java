// Stand-in for org.eclipse.core.resources.IFolder (Eclipse resources), written from its callers.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Declares three of Eclipse's many IFolder methods.
 */
public interface IFolder extends IContainer {
    void create(int updateFlags, boolean local, IProgressMonitor monitor) throws CoreException;

    void delete(boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException;

    IFile getFile(String name);
}
