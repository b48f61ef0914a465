// Stand-in for org.eclipse.cdt.dsf.gdb.launching.ServicesLaunchSequence (CDT DSF-GDB), written from its callers.
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Creates, through the launch's service factory, and initializes the command control, the
 * processes service and the memory service, in this order.
 */
public class ServicesLaunchSequence extends Sequence {
    private final DsfSession session_;
    private final GdbLaunch launch_;

    public ServicesLaunchSequence(DsfSession session, GdbLaunch launch, IProgressMonitor pm) {
        super(session.getExecutor(), null);
        session_ = session;
        launch_ = launch;
    }

    private Step start(final Class<?> service) {
        return new Step() {
            @Override
            public void execute(RequestMonitor rm) {
                Object created = launch_.getServiceFactory().createService(service, session_,
                        launch_.getLaunchConfiguration());
                ((IDsfService)created).initialize(rm);
            }
        };
    }

    @Override
    public Step[] getSteps() {
        return new Step[] { start(ICommandControl.class), start(IMIProcesses.class), start(IMemory.class) };
    }
}
