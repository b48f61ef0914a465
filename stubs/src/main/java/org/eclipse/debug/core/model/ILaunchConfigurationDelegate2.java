// Stand-in for org.eclipse.debug.core.model.ILaunchConfigurationDelegate2 (Eclipse debug), written from its callers.
package org.eclipse.debug.core.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public interface ILaunchConfigurationDelegate2 extends ILaunchConfigurationDelegate {
    ILaunch getLaunch(ILaunchConfiguration configuration, String mode) throws CoreException;
}
