// Stand-in for org.eclipse.cdt.dsf.concurrent.RequestMonitor (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Completion callback of an asynchronous request. done() runs handleCompleted on the executor;
 * by default success and failure are passed on to the parent monitor. A second done() is refused.
 */
public class RequestMonitor {
    private final Executor executor_;
    private final RequestMonitor parent_;
    private IStatus status_ = Status.OK_STATUS;
    private boolean done_;

    public RequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
        executor_ = executor;
        parent_ = parentRequestMonitor;
    }

    public synchronized void setStatus(IStatus status) {
        status_ = status;
    }

    public synchronized IStatus getStatus() {
        return status_;
    }

    public boolean isSuccess() {
        return getStatus().isOK();
    }

    public void done() {
        synchronized (this) {
            if (done_) {
                throw new IllegalStateException("RequestMonitor: " + this + ", done() method called more than once");
            }
            done_ = true;
        }
        executor_.execute(this::handleCompleted);
    }

    protected void handleCompleted() {
        if (isSuccess()) {
            handleSuccess();
        } else {
            handleFailure();
        }
    }

    protected void handleSuccess() {
        if (parent_ != null) {
            parent_.done();
        }
    }

    protected void handleFailure() {
        handleError();
    }

    protected void handleError() {
        if (parent_ != null) {
            parent_.setStatus(getStatus());
            parent_.done();
        } else {
            System.err.println("Request failed: " + getStatus());
        }
    }

    @Override
    public String toString() {
        return getClass().getName() + " (" + getStatus().getMessage() + ")";
    }
}
