// Stand-in for org.eclipse.cdt.managedbuilder.core.IBuilder (CDT managed build), written from its callers.
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.runtime.CoreException;

public interface IBuilder {
    void setManagedBuildOn(boolean on) throws CoreException;

    boolean isManagedBuildOn();
}
