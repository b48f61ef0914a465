// Stand-in for org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager (CDT), written from its callers.
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public interface ICProjectDescriptionManager {
    /** A new writable description; with loadIfExists the stored one when there is one. */
    ICProjectDescription createProjectDescription(IProject project, boolean loadIfExists) throws CoreException;

    /** The stored description, writable; null when the project has none. */
    ICProjectDescription getProjectDescription(IProject project);

    ICProjectDescription getProjectDescription(IProject project, boolean write);

    void setProjectDescription(IProject project, ICProjectDescription description) throws CoreException;
}
