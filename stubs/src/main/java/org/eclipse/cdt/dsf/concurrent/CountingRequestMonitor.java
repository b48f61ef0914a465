// Stand-in for org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

import org.eclipse.core.runtime.IStatus;

/**
 * Parent of several sub-requests: it completes once, after setDoneCount(n) and n calls of done();
 * the first failure's status is kept.
 */
public class CountingRequestMonitor extends RequestMonitor {
    private int count_;
    private int doneCount_ = -1;

    public CountingRequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
        super(executor, parentRequestMonitor);
    }

    public void setDoneCount(int count) {
        boolean complete;
        synchronized (this) {
            doneCount_ = count;
            complete = count_ >= count;
        }
        if (complete) {
            super.done();
        }
    }

    @Override
    public void done() {
        boolean complete;
        synchronized (this) {
            complete = ++count_ == doneCount_;
        }
        if (complete) {
            super.done();
        }
    }

    @Override
    public synchronized void setStatus(IStatus status) {
        if (isSuccess()) {
            super.setStatus(status);
        }
    }
}
