// Stand-in for org.eclipse.cdt.debug.gdbjtag.core.dsf.gdb.service.GDBJtagControl_7_12 (CDT GDB JTAG), written from its callers.
package org.eclipse.cdt.debug.gdbjtag.core.dsf.gdb.service;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.cdt.debug.gdbjtag.core.GDBJtagDSFFinalLaunchSequence_7_12;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.service.command.ICommandResult;
import org.eclipse.cdt.dsf.debug.service.command.IEventListener;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.BundleContext;

/**
 * GDB command control of a JTAG launch. There is no GDB behind it: every command it is given is
 * printed on standard output (the debugger console) as "(gdb) COMMAND" and completed, in order,
 * on the session executor. GDB output given to receive() goes to the event listeners.
 */
public class GDBJtagControl_7_12 extends AbstractDsfService implements IGDBControl {
    private static final String PROMPT = "(gdb) ";

    private final ILaunchConfiguration config_;
    private final ICommandControlDMContext context_;
    private final List<IEventListener> listeners_ = new CopyOnWriteArrayList<>();

    private static class ControlDMContext extends AbstractDMContext implements ICommandControlDMContext {
        ControlDMContext(String sessionId) {
            super(sessionId, new IDMContext[0], "gdb");
        }
    }

    /**
     * The command factory is ignored in this stub; CDT's control builds its commands with it.
     */
    public GDBJtagControl_7_12(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
        super(session);
        config_ = config;
        context_ = new ControlDMContext(session.getId());
    }

    /**
     * Registers the control and prints the GDB command line of the launch.
     */
    @Override
    public void initialize(final RequestMonitor rm) {
        // No GDB process is started here, only its command line printed; CDT's control starts its
        // command processing on a running GDB.
        super.initialize(new ImmediateRequestMonitor(rm) {
            @Override
            protected void handleSuccess() {
                register(new String[] { ICommandControl.class.getName(), ICommandControlService.class.getName(),
                        IGDBControl.class.getName() }, new Hashtable<String, String>());
                Object launch = getSession().getModelAdapter(ILaunch.class);
                if (launch instanceof GdbLaunch) {
                    System.out.println(((GdbLaunch)launch).getGDBPath().toOSString() + " --interpreter=mi2 --nx");
                }
                rm.done();
            }
        });
    }

    @Override
    public void shutdown(RequestMonitor rm) {
        System.out.println(PROMPT + "-gdb-exit");
        super.shutdown(rm);
    }

    @Override
    protected BundleContext getBundleContext() {
        // Null in this stub; CDT's services return their plug-in's bundle context.
        return null;
    }

    @Override
    public ICommandControlDMContext getContext() {
        return context_;
    }

    /**
     * An MI command (starting with '-') in a thread's context gets "--thread ID" after its name.
     */
    @Override
    public <V extends ICommandResult> void queueCommand(final ICommand<V> command, final DataRequestMonitor<V> rm) {
        // Nothing reaches GDB here: each command is printed and rm completes with no data; CDT's
        // control sends the command to GDB and completes rm with the parsed result.
        getExecutor().execute(() -> {
            String text = command.toString();
            IMIExecutionDMContext thread = DMContexts.getAncestorOfType(command.getContext(), IMIExecutionDMContext.class);
            if (thread != null && text.startsWith("-")) {
                text = text.replaceFirst("^(\\S+)", "$1 --thread " + thread.getThreadId());
            }
            System.out.println(PROMPT + text);
            rm.done();
        });
    }

    @Override
    public void addEventListener(IEventListener listener) {
        listeners_.add(listener);
    }

    @Override
    public void removeEventListener(IEventListener listener) {
        listeners_.remove(listener);
    }

    /**
     * Output read from GDB: its records are printed and it is handed to the event listeners, on
     * the executor.
     */
    public void receive(final MIOutput output) {
        getExecutor().execute(() -> {
            for (MIOOBRecord record : output.getMIOOBRecords()) {
                System.out.println(record);
            }
            for (IEventListener listener : listeners_) {
                listener.eventReceived(output);
            }
        });
    }

    @Override
    public void completeInitialization(RequestMonitorWithProgress rm) {
        Map<String, Object> attributes;
        try {
            attributes = config_.getAttributes();
        } catch (CoreException e) {
            rm.setStatus(e.getStatus());
            rm.done();
            return;
        }
        getExecutor().execute(getCompleteInitializationSequence(attributes, rm));
    }

    protected Sequence getCompleteInitializationSequence(Map<String, Object> attributes, RequestMonitorWithProgress rm) {
        return new GDBJtagDSFFinalLaunchSequence_7_12(getSession(), attributes, rm);
    }
}
