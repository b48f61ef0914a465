// Stand-in for org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo (CDT managed build), written from its callers.
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;

public interface IManagedBuildInfo {
    void setManagedProject(ManagedProject managedProject);

    /** The configuration stored for the project, null when none was. */
    IConfiguration getDefaultConfiguration();
}
