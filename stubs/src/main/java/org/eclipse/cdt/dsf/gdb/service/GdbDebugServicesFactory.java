// Stand-in for org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory (CDT DSF-GDB), written from its callers.
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.debug.gdbjtag.core.dsf.gdb.service.GDBJtagControl_7_12;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Creates the services of a GDB session: command control, processes and memory.
 */
public class GdbDebugServicesFactory implements IDsfDebugServicesFactory {
    private final ILaunchConfiguration config_;

    /**
     * The version is ignored here, so every session gets the same services, whereas the real
     * factory picks its service implementations by GDB version.
     */
    public GdbDebugServicesFactory(String version, ILaunchConfiguration config) {
        config_ = config;
    }

    @Override
    public <V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments) {
        Object result = null;
        // Only these three kinds are made; any other class gives null.
        if (ICommandControl.class.isAssignableFrom(clazz)) {
            result = createCommandControl(session, config_);
        } else if (IMIProcesses.class.isAssignableFrom(clazz)) {
            result = createProcessesService(session);
        } else if (IMemory.class.isAssignableFrom(clazz)) {
            result = createMemoryService(session);
        }
        return clazz.cast(result);
    }

    protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
        return new GDBJtagControl_7_12(session, config, new CommandFactory_6_8());
    }

    protected IMIProcesses createProcessesService(DsfSession session) {
        return new GDBProcesses(session);
    }

    protected IMemory createMemoryService(DsfSession session) {
        return new GDBMemory(session);
    }
}
