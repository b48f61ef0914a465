// Stand-in for org.eclipse.core.resources.ProjectScope (Eclipse resources), written from its callers.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IScopeContext;

/** The project's settings scope: <project>/.settings, where the CDT stand-ins keep their files too. */
public final class ProjectScope implements IScopeContext {
    private final IProject project_;

    public ProjectScope(final IProject project) {
        project_ = project;
    }

    @Override
    public IPath getLocation() {
        return project_.getLocation().append(".settings");
    }
}
