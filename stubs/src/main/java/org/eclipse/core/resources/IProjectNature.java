// Stand-in for org.eclipse.core.resources.IProjectNature (Eclipse resources), written from its callers.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;

public interface IProjectNature {
    void configure() throws CoreException;

    void deconfigure() throws CoreException;

    IProject getProject();

    void setProject(IProject project);
}
