/*
 * Checks that a thread context activated in the debug UI reaches the focus of a DSF session. The
 * test points the workspace at a temporary folder, starts the framework and a session, then
 * registers a Focus in that session under IFocus. It builds a thread context, adds a DebugContext
 * listener, activates the thread and waits for the session executor to drain before it reads the
 * focus.
 */
package com.minetor.ide.controller.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minetor.ide.debugger.focus.Focus;
import com.minetor.ide.debugger.focus.IFocus;

import java.nio.file.Path;
import java.util.Hashtable;

import org.eclipse.cdt.debug.gdbjtag.core.dsf.gdb.service.GDBJtagControl_7_12;
import org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.gdb.service.GDBMemory;
import org.eclipse.cdt.dsf.gdb.service.GDBProcesses;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.equinox.launcher.Framework;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DebugContextTest {
    @Test
    void activatedExecutionContextReachesTheSessionsFocus(@TempDir Path ws) throws Exception {
        // The instance area has to be set before Framework.start, or the platform would not use
        // the temporary folder as its workspace.
        System.setProperty("osgi.instance.area", ws.toString());
        Framework.start();
        DsfSession session = DsfSession.startSession(new DefaultDsfExecutor(), "test");
        new GDBMemory(session).initialize(new RequestMonitor(Runnable::run, null));
        Focus focus = new Focus(session) {
            {
                // Registering under the IFocus interface name, with empty properties, makes this
                // Focus the session service that a lookup by that interface finds.
                register(new String[] { IFocus.class.getName() }, new Hashtable<String, String>());
            }
        };
        GDBProcesses processes = new GDBProcesses(session);
        // The thread is execution context "1" in group "i1", built on the JTAG control's context;
        // the other two control arguments are null because only the context object is used.
        IMIExecutionDMContext thread = processes.createExecutionContext(processes.createContainerContextFromGroupId(
                new GDBJtagControl_7_12(session, null, null).getContext(), "i1"), "1");

        DebugUITools.getDebugContextManager().addDebugContextListener(
                DebugContext.factory(id -> new DsfServicesTracker(null, id)));
        DebugUITools.getDebugContextManager().activate(thread);
        // The session executor runs tasks one at a time and in order, so waiting on an empty task
        // means that work the activation queued before it has already run.
        session.getExecutor().submit(() -> null).get();
        assertEquals(thread, focus.context());
    }
}
