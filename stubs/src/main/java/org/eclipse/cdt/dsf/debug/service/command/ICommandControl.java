// Stand-in for org.eclipse.cdt.dsf.debug.service.command.ICommandControl (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;

public interface ICommandControl {
    <V extends ICommandResult> void queueCommand(ICommand<V> command, DataRequestMonitor<V> rm);

    void addEventListener(IEventListener listener);

    void removeEventListener(IEventListener listener);
}
