// Stand-in for org.eclipse.debug.core.Launch (Eclipse debug), written from its callers.
package org.eclipse.debug.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ISourceLocator;

/**
 * A launch: its configuration, mode and processes. Terminating it terminates the processes.
 */
public class Launch implements ILaunch {
    private final ILaunchConfiguration configuration_;
    private final String mode_;
    private final List<IProcess> processes_ = new CopyOnWriteArrayList<>();

    /**
     * The source locator argument is ignored in this stub, unlike Eclipse's Launch, which keeps it
     * for getSourceLocator.
     */
    public Launch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) {
        configuration_ = launchConfiguration;
        mode_ = mode;
    }

    @Override
    public ILaunchConfiguration getLaunchConfiguration() {
        return configuration_;
    }

    @Override
    public String getLaunchMode() {
        return mode_;
    }

    @Override
    public void addProcess(IProcess process) {
        processes_.add(process);
    }

    @Override
    public IProcess[] getProcesses() {
        return processes_.toArray(new IProcess[0]);
    }

    @Override
    public boolean canTerminate() {
        return processes_.stream().anyMatch(IProcess::canTerminate);
    }

    @Override
    public boolean isTerminated() {
        return processes_.stream().allMatch(IProcess::isTerminated);
    }

    @Override
    public void terminate() throws DebugException {
        for (IProcess process : processes_) {
            if (process.canTerminate()) {
                process.terminate();
            }
        }
    }
}
