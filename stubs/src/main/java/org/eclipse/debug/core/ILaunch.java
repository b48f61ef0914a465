// Stand-in for org.eclipse.debug.core.ILaunch (Eclipse debug), written from its callers.
package org.eclipse.debug.core;

import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ITerminate;

public interface ILaunch extends ITerminate {
    ILaunchConfiguration getLaunchConfiguration();

    String getLaunchMode();

    void addProcess(IProcess process);

    IProcess[] getProcesses();
}
