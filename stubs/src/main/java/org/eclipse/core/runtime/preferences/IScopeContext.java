// Stand-in for org.eclipse.core.runtime.preferences.IScopeContext (Eclipse preferences), written from its callers.
package org.eclipse.core.runtime.preferences;

import org.eclipse.core.runtime.IPath;

public interface IScopeContext {
    /** The directory where this scope keeps its files. */
    IPath getLocation();
}
