// Stand-in for org.eclipse.cdt.managedbuilder.core.IBuildObjectProperties (CDT managed build), written from its callers.
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.runtime.CoreException;

public interface IBuildObjectProperties {
    void setProperty(String id, String value) throws CoreException;
}
