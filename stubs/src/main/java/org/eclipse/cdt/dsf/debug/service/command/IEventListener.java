// Stand-in for org.eclipse.cdt.dsf.debug.service.command.IEventListener (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.debug.service.command;

public interface IEventListener {
    void eventReceived(Object output);
}
