// Stand-in for org.eclipse.debug.core.model.RuntimeProcess (Eclipse debug), written from its callers.
package org.eclipse.debug.core.model;

import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;

/**
 * A system process of a launch. Its output goes to the host's standard output and error (the
 * console); its end fires a TERMINATE debug event.
 */
public class RuntimeProcess implements IProcess {
    private final ILaunch launch_;
    private final Process process_;
    private final String label_;

    public RuntimeProcess(ILaunch launch, Process process, String label) {
        launch_ = launch;
        process_ = process;
        label_ = label;
        forward(process.getInputStream(), System.out);
        forward(process.getErrorStream(), System.err);
        process.onExit().thenRun(() -> DebugPlugin.getDefault().fireDebugEventSet(
                new DebugEvent[] { new DebugEvent(this, DebugEvent.TERMINATE) }));
        launch.addProcess(this);
    }

    private static void forward(InputStream in, OutputStream out) {
        Thread thread = new Thread(() -> {
            try {
                in.transferTo(out);
            } catch (Exception e) {
                // the stream closes with the process
            }
        }, "process output");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public String getLabel() {
        return label_;
    }

    @Override
    public ILaunch getLaunch() {
        return launch_;
    }

    @Override
    public boolean canTerminate() {
        return process_.isAlive();
    }

    @Override
    public boolean isTerminated() {
        return !process_.isAlive();
    }

    @Override
    public void terminate() {
        process_.destroy();
    }
}
