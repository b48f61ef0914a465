// Stand-in for org.eclipse.debug.core.ILaunchDelegate (Eclipse debug), written from its callers.
package org.eclipse.debug.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

public interface ILaunchDelegate {
    ILaunchConfigurationDelegate getDelegate() throws CoreException;
}
