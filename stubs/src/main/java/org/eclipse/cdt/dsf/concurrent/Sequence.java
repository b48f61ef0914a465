// Stand-in for org.eclipse.cdt.dsf.concurrent.Sequence (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Runnable (on the session executor) that executes getSteps() one after another, each step
 * completing its request monitor before the next starts; the first failure ends the sequence.
 */
public abstract class Sequence implements Runnable {
    private final DsfExecutor executor_;
    private final RequestMonitor rm_;
    private final CompletableFuture<IStatus> result_ = new CompletableFuture<>();
    private Step[] steps_;

    public abstract static class Step {
        public abstract void execute(RequestMonitor rm);
    }

    public Sequence(DsfExecutor executor, RequestMonitor rm) {
        executor_ = executor;
        rm_ = rm;
    }

    public abstract Step[] getSteps();

    public DsfExecutor getExecutor() {
        return executor_;
    }

    @Override
    public void run() {
        try {
            steps_ = getSteps();
        } catch (RuntimeException e) {
            finish(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", "sequence failed", e));
            return;
        }
        next(0);
    }

    /**
     * Waits until the sequence has finished and returns its status.
     */
    public IStatus get() throws InterruptedException, ExecutionException {
        return result_.get();
    }

    private void next(final int index) {
        if (index == steps_.length) {
            finish(Status.OK_STATUS);
            return;
        }
        try {
            steps_[index].execute(new RequestMonitor(executor_, null) {
                @Override
                protected void handleCompleted() {
                    if (isSuccess()) {
                        next(index + 1);
                    } else {
                        finish(getStatus());
                    }
                }
            });
        } catch (RuntimeException e) {
            finish(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", "step " + index + " failed", e));
        }
    }

    private void finish(IStatus status) {
        if (rm_ != null) {
            rm_.setStatus(status);
            rm_.done();
        }
        result_.complete(status);
    }
}
