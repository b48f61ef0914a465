// Stand-in for org.eclipse.cdt.core.model.CoreModel (CDT), written from its callers.
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.settings.model.CProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class CoreModel {
    private static final CoreModel default_ = new CoreModel();

    public static CoreModel getDefault() {
        return default_;
    }

    public ICProjectDescriptionManager getProjectDescriptionManager() {
        return CProjectDescription.MANAGER;
    }

    public void setProjectDescription(final IProject project, final ICProjectDescription description) throws CoreException {
        CProjectDescription.MANAGER.setProjectDescription(project, description);
    }

    /** The C element of a project. */
    public ICProject create(final IProject project) {
        return new ICProject() {
            @Override
            public IProject getProject() {
                return project;
            }

            @Override
            public String getElementName() {
                return project.getName();
            }

            @Override
            public ICProject getCProject() {
                return this;
            }

            @Override
            public IResource getResource() {
                return project;
            }
        };
    }
}
