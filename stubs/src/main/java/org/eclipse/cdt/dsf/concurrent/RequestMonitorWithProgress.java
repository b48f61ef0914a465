// Stand-in for org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

import org.eclipse.core.runtime.IProgressMonitor;


public class RequestMonitorWithProgress extends RequestMonitor {
    public RequestMonitorWithProgress(Executor executor, IProgressMonitor progressMonitor) {
        super(executor, null);
    }
}
