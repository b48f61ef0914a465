// Stand-in for org.eclipse.core.resources.IProject (Eclipse resources), written from its callers.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Declares only a few of Eclipse's IProject methods.
 */
public interface IProject extends IContainer {
    void create(IProjectDescription description, IProgressMonitor monitor) throws CoreException;

    void open(IProgressMonitor monitor) throws CoreException;

    IProjectDescription getDescription() throws CoreException;

    void setDescription(IProjectDescription description, IProgressMonitor monitor) throws CoreException;

    IFile getFile(String name);

    IFolder getFolder(String name);

    void build(int kind, IProgressMonitor monitor) throws CoreException;
}
