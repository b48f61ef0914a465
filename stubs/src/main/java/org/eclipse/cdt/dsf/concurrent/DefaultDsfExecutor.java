// Stand-in for org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Single-thread executor of one DSF session; a runnable's exception is printed, not swallowed.
 */
public class DefaultDsfExecutor extends ScheduledThreadPoolExecutor implements DsfExecutor {
    private Thread thread_;

    public DefaultDsfExecutor() {
        super(1);
        setThreadFactory(r -> {
            thread_ = new Thread(r, "DSF executor");
            thread_.setDaemon(true);
            return thread_;
        });
    }

    @Override
    public boolean isInExecutorThread() {
        return Thread.currentThread() == thread_;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        if (t == null && r instanceof Future<?> && ((Future<?>)r).isDone()) {
            try {
                ((Future<?>)r).get();
            } catch (ExecutionException e) {
                t = e.getCause();
            } catch (Exception e) {
                // cancelled or interrupted: nothing to report
            }
        }
        if (t != null) {
            t.printStackTrace();
        }
    }
}
