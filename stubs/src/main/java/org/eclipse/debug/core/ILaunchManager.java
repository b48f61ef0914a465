// Stand-in for org.eclipse.debug.core.ILaunchManager (Eclipse debug), written from its callers.
package org.eclipse.debug.core;

import org.eclipse.core.runtime.CoreException;

/**
 * Holds only a few of Eclipse's ILaunchManager members.
 */
public interface ILaunchManager {
    String RUN_MODE = "run";
    String DEBUG_MODE = "debug";

    ILaunchConfigurationType getLaunchConfigurationType(String id);

    ILaunchConfiguration[] getLaunchConfigurations() throws CoreException;

    String generateLaunchConfigurationName(String namePrefix);

    void addLaunch(ILaunch launch);

    ILaunch[] getLaunches();
}
