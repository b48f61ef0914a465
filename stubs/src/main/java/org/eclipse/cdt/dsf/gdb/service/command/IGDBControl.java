// Stand-in for org.eclipse.cdt.dsf.gdb.service.command.IGDBControl (CDT DSF-GDB), written from its callers.
package org.eclipse.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;

public interface IGDBControl extends ICommandControlService {
    /**
     * Runs the final launch sequence on the executor; rm completes when it has finished.
     */
    void completeInitialization(RequestMonitorWithProgress rm);
}
