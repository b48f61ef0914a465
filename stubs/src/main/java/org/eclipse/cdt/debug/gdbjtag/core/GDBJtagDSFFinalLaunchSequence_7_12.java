// Stand-in for org.eclipse.cdt.debug.gdbjtag.core.GDBJtagDSFFinalLaunchSequence_7_12 (CDT GDB JTAG), written from its callers.
package org.eclipse.cdt.debug.gdbjtag.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;

/**
 * Final launch sequence of a GDB JTAG launch. Top level: stepInitializeJTAGFinalLaunchSequence,
 * group GROUP_JTAG, stepJTAGCleanup. The JTAG steps give the launch attributes
 * (IGDBJtagConstants) to the JTAG device named by ATTR_JTAG_DEVICE_ID and send the GDB commands
 * it makes to the command control.
 */
public class GDBJtagDSFFinalLaunchSequence_7_12 extends ReflectionSequence {
    public static final String GROUP_JTAG = "GROUP_JTAG";

    private final DsfSession session_;
    private final Map<String, Object> attributes_;
    private DsfServicesTracker tracker_;
    private IGDBControl control_;
    private IGDBJtagConnection device_;
    private IMIContainerDMContext container_;

    public GDBJtagDSFFinalLaunchSequence_7_12(DsfSession session, Map<String, Object> attributes,
            RequestMonitorWithProgress rm) {
        super(session.getExecutor(), rm);
        session_ = session;
        attributes_ = attributes;
    }

    @Override
    protected String[] getExecutionOrder(String group) {
        if (GROUP_TOP_LEVEL.equals(group)) {
            return new String[] { "stepInitializeJTAGFinalLaunchSequence", GROUP_JTAG, "stepJTAGCleanup" };
        }
        if (GROUP_JTAG.equals(group)) {
            return new String[] { "stepRetrieveJTAGDevice", "stepLoadSymbols", "stepConnectToTarget",
                    "stepResetBoard", "stepDelayStartup", "stepHaltBoard", "stepLoadImage", "stepInitializeMemory",
                    "stepStopScript", "stepResumeScript" };
        }
        return super.getExecutionOrder(group);
    }

    protected DsfSession getSession() {
        return session_;
    }

    protected Map<String, Object> getAttributes() {
        return attributes_;
    }

    protected void setContainerContext(IMIContainerDMContext context) {
        container_ = context;
    }

    @SuppressWarnings("unchecked")
    private <V> V attribute(String name, V defaultValue) {
        Object value = attributes_.get(name);
        return defaultValue.getClass().isInstance(value) ? (V)value : defaultValue;
    }

    private String program() throws CoreException {
        return ((GdbLaunch)session_.getModelAdapter(ILaunch.class)).getProgramPath();
    }

    /**
     * Sends the commands in order; rm completes with the last one.
     */
    private void queue(List<String> commands, RequestMonitor rm) {
        if (commands.isEmpty()) {
            rm.done();
            return;
        }
        for (int i = 0; i < commands.size(); i++) {
            control_.queueCommand(new CLICommand<MIInfo>(control_.getContext(), commands.get(i)),
                    new DataRequestMonitor<MIInfo>(getExecutor(), i == commands.size() - 1 ? rm : null));
        }
    }

    @Execute
    public void stepInitializeJTAGFinalLaunchSequence(RequestMonitor rm) {
        tracker_ = new DsfServicesTracker(null, session_.getId());
        control_ = tracker_.getService(IGDBControl.class);
        IMIProcesses processes = tracker_.getService(IMIProcesses.class);
        if (control_ == null || processes == null) {
            rm.setStatus(Status.error("GDB services are missing"));
        } else {
            setContainerContext(processes.createContainerContextFromGroupId(control_.getContext(), "i1"));
        }
        rm.done();
    }

    @Execute
    public void stepRetrieveJTAGDevice(RequestMonitor rm) {
        String id = attribute(IGDBJtagConstants.ATTR_JTAG_DEVICE_ID, "");
        try {
            for (IConfigurationElement element : Platform.getExtensionRegistry()
                    .getConfigurationElementsFor("org.eclipse.cdt.debug.gdbjtag.core.JTagDevice")) {
                if (id.equals(element.getAttribute("id"))) {
                    device_ = (IGDBJtagConnection)element.createExecutableExtension("class");
                }
            }
            if (device_ == null) {
                rm.setStatus(Status.error("no JTAG device \"" + id + "\""));
            }
        } catch (CoreException e) {
            rm.setStatus(e.getStatus());
        }
        rm.done();
    }

    @Execute
    public void stepLoadSymbols(RequestMonitor rm) throws CoreException {
        List<String> commands = new ArrayList<>();
        if (attribute(IGDBJtagConstants.ATTR_LOAD_SYMBOLS, IGDBJtagConstants.DEFAULT_LOAD_SYMBOLS)) {
            String symbols = attribute(IGDBJtagConstants.ATTR_SYMBOLS_FILE_NAME, "");
            // The symbol offset is always empty in this stub; CDT reads it from the launch
            // attributes and passes it with the file name.
            device_.doLoadSymbol(symbols.isEmpty() ? program() : symbols, "", commands);
        }
        queue(commands, rm);
    }

    @Execute
    public void stepConnectToTarget(RequestMonitor rm) {
        List<String> commands = new ArrayList<>();
        // This stub always connects, using only ATTR_CONNECTION; CDT skips the step when remote
        // target use is turned off and can build the connection from the host and port attributes.
        device_.doRemote(attribute(IGDBJtagConstants.ATTR_CONNECTION, ""), commands);
        queue(commands, rm);
    }

    @Execute
    public void stepResetBoard(RequestMonitor rm) {
        List<String> commands = new ArrayList<>();
        if (attribute(IGDBJtagConstants.ATTR_DO_RESET, IGDBJtagConstants.DEFAULT_DO_RESET)) {
            device_.doReset(commands);
        }
        queue(commands, rm);
    }

    @Execute
    public void stepDelayStartup(RequestMonitor rm) {
        List<String> commands = new ArrayList<>();
        int delay = attribute(IGDBJtagConstants.ATTR_DELAY, IGDBJtagConstants.DEFAULT_DELAY);
        if (delay > 0) {
            device_.doDelay(delay, commands);
        }
        queue(commands, rm);
    }

    @Execute
    public void stepHaltBoard(RequestMonitor rm) {
        List<String> commands = new ArrayList<>();
        if (attribute(IGDBJtagConstants.ATTR_DO_HALT, IGDBJtagConstants.DEFAULT_DO_HALT)) {
            device_.doHalt(commands);
        }
        queue(commands, rm);
    }

    @Execute
    public void stepLoadImage(RequestMonitor rm) throws CoreException {
        List<String> commands = new ArrayList<>();
        if (attribute(IGDBJtagConstants.ATTR_LOAD_IMAGE, IGDBJtagConstants.DEFAULT_LOAD_IMAGE)) {
            // Here the image is always the launch program with no offset; CDT can take another
            // image file and an offset from the launch attributes.
            device_.doLoadImage(program(), "", commands);
        }
        queue(commands, rm);
    }

    /**
     * Memory needs no setup here (byte addressed, no GDB query).
     */
    @Execute
    public void stepInitializeMemory(RequestMonitor rm) {
        // Completes at once in this stub; CDT's step has the IGDBMemory service initialize the
        // memory data of the container context.
        rm.done();
    }

    @Execute
    public void stepStopScript(RequestMonitor rm) {
        List<String> commands = new ArrayList<>();
        if (attribute(IGDBJtagConstants.ATTR_SET_STOP_AT, IGDBJtagConstants.DEFAULT_SET_STOP_AT)) {
            device_.doStopAt(attribute(IGDBJtagConstants.ATTR_STOP_AT, IGDBJtagConstants.DEFAULT_STOP_AT), commands);
        }
        queue(commands, rm);
    }

    @Execute
    public void stepResumeScript(RequestMonitor rm) {
        List<String> commands = new ArrayList<>();
        if (attribute(IGDBJtagConstants.ATTR_SET_RESUME, IGDBJtagConstants.DEFAULT_SET_RESUME)) {
            device_.doContinue(commands);
        }
        queue(commands, rm);
    }

    @Execute
    public void stepJTAGCleanup(RequestMonitor rm) {
        tracker_.dispose();
        rm.done();
    }
}
