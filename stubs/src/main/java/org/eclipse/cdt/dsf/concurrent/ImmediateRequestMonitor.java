// Stand-in for org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.concurrent;

/**
 * Request monitor whose handlers run at once in the thread that calls done().
 */
public class ImmediateRequestMonitor extends RequestMonitor {
    public ImmediateRequestMonitor(RequestMonitor parentRequestMonitor) {
        super(Runnable::run, parentRequestMonitor);
    }
}
