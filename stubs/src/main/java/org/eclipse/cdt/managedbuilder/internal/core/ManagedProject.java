// Stand-in for org.eclipse.cdt.managedbuilder.internal.core.ManagedProject (CDT managed build), written from its callers.
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;

public class ManagedProject {
    private final ICProjectDescription description_;

    public ManagedProject(final ICProjectDescription description) {
        description_ = description;
    }

    public IProject getProject() {
        return description_.getProject();
    }
}
