// Stand-in for org.eclipse.cdt.dsf.gdb.service.GDBProcesses (CDT DSF-GDB), written from its callers.
package org.eclipse.cdt.dsf.gdb.service;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IMemory.IMemoryDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

/**
 * Processes service: makes the contexts of GDB thread groups (each its own address space) and of
 * their threads.
 */
public class GDBProcesses extends AbstractDsfService implements IGDBProcesses {
    private static class ContainerDMContext extends AbstractDMContext implements IMIContainerDMContext, IMemoryDMContext {
        ContainerDMContext(ICommandControlDMContext control, String groupId) {
            super(control.getSessionId(), new IDMContext[] { control }, groupId);
        }

        @Override
        public String getGroupId() {
            return getId();
        }
    }

    private static class ExecutionDMContext extends AbstractDMContext implements IMIExecutionDMContext {
        ExecutionDMContext(IMIContainerDMContext container, String threadId) {
            super(container.getSessionId(), new IDMContext[] { container }, threadId);
        }

        @Override
        public String getThreadId() {
            return getId();
        }
    }

    public GDBProcesses(DsfSession session) {
        super(session);
    }

    @Override
    public void initialize(final RequestMonitor rm) {
        super.initialize(new ImmediateRequestMonitor(rm) {
            @Override
            protected void handleSuccess() {
                register(new String[] { IMIProcesses.class.getName(), IGDBProcesses.class.getName() },
                        new Hashtable<String, String>());
                rm.done();
            }
        });
    }

    /**
     * Returns null, where the real service returns its plug-in's bundle context; this stub's
     * DsfServicesTracker does not use the bundle context.
     */
    @Override
    protected BundleContext getBundleContext() {
        return null;
    }

    @Override
    public IMIContainerDMContext createContainerContextFromGroupId(ICommandControlDMContext controlDmc, String groupId) {
        return new ContainerDMContext(controlDmc, groupId);
    }

    @Override
    public IMIExecutionDMContext createExecutionContext(IMIContainerDMContext containerDmc, String threadId) {
        return new ExecutionDMContext(containerDmc, threadId);
    }
}
