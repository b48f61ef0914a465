// Stand-in for org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard (Eclipse IDE workbench), written from its callers.
package org.eclipse.ui.wizards.newresource;

import org.eclipse.core.runtime.IConfigurationElement;

public class BasicNewProjectResourceWizard {
    private BasicNewProjectResourceWizard() {
    }

    /** The stand-in workbench has a single perspective, so there is nothing to switch to. */
    public static void updatePerspective(IConfigurationElement configElement) {
        // one perspective
    }
}
