// Stand-in for org.eclipse.cdt.dsf.concurrent.DsfExecutor (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.ScheduledExecutorService;

public interface DsfExecutor extends ScheduledExecutorService {
    boolean isInExecutorThread();
}
