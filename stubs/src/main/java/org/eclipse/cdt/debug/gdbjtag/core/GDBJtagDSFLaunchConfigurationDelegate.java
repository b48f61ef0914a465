// Stand-in for org.eclipse.cdt.debug.gdbjtag.core.GDBJtagDSFLaunchConfigurationDelegate (CDT GDB JTAG), written from its callers.
package org.eclipse.cdt.debug.gdbjtag.core;

import java.util.concurrent.CompletableFuture;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.launching.ServicesLaunchSequence;
import org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate2;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.debug.ui.DebugUITools;

/**
 * Launch delegate of GDB JTAG launches. getLaunch makes the GdbLaunch (and its DSF session);
 * launch runs the services sequence, then the command control's final launch sequence, waiting
 * for each, and finally activates the stopped thread's context (thread 1 of thread group i1) as
 * the Debug view does. A failed launch is terminated and reported as a CoreException.
 */
public class GDBJtagDSFLaunchConfigurationDelegate implements ILaunchConfigurationDelegate2 {
    /**
     * Fixed in this stub, which implements the delegate interface directly; CDT's delegate extends
     * GdbLaunchDelegate, which gets the version by running the configured GDB.
     */
    private static final String GDB_VERSION = "7.12";

    @Override
    public ILaunch getLaunch(ILaunchConfiguration configuration, String mode) throws CoreException {
        return createGdbLaunch(configuration, mode, null);
    }

    protected GdbLaunch createGdbLaunch(ILaunchConfiguration configuration, String mode, ISourceLocator locator)
            throws CoreException {
        return new GdbLaunch(configuration, mode, locator);
    }

    protected IDsfDebugServicesFactory newServiceFactory(ILaunchConfiguration config, String version) {
        return new GdbDebugServicesFactory(version, config);
    }

    protected Sequence getServicesSequence(DsfSession session, ILaunch launch, IProgressMonitor rm) {
        return new ServicesLaunchSequence(session, (GdbLaunch)launch, rm);
    }

    @Override
    public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor)
            throws CoreException {
        GdbLaunch gdbLaunch = (GdbLaunch)launch;
        DsfSession session = gdbLaunch.getSession();
        gdbLaunch.setServiceFactory(newServiceFactory(config, GDB_VERSION));
        DsfServicesTracker tracker = new DsfServicesTracker(null, session.getId());
        try {
            Sequence services = getServicesSequence(session, launch, monitor);
            session.getExecutor().execute(services);
            check(gdbLaunch, services.get());

            IGDBControl control = tracker.getService(IGDBControl.class);
            IMIProcesses processes = tracker.getService(IMIProcesses.class);
            CompletableFuture<IStatus> done = new CompletableFuture<>();
            RequestMonitorWithProgress rm = new RequestMonitorWithProgress(session.getExecutor(), monitor) {
                @Override
                protected void handleCompleted() {
                    done.complete(getStatus());
                }
            };
            session.getExecutor().execute(() -> control.completeInitialization(rm));
            check(gdbLaunch, done.get());

            DebugUITools.getDebugContextManager().activate(processes.createExecutionContext(
                    processes.createContainerContextFromGroupId(control.getContext(), "i1"), "1"));
        } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
            check(gdbLaunch, Status.error("launch interrupted", e));
        } finally {
            tracker.dispose();
        }
    }

    private static void check(GdbLaunch launch, IStatus status) throws CoreException {
        if (!status.isOK()) {
            launch.terminate();
            throw new CoreException(status);
        }
    }
}
