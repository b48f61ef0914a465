/*
 * Tests the GDB launch services that the Launcher's factory builds, on one shared DSF session.
 * Setup tees standard output into out_, starts the framework and creates the command control,
 * processes and memory services. Each service is initialized in that order through run, and a
 * Focus is then registered under IFocus. The tests read gdb(), the printed lines that start with
 * "(gdb) ", to see which commands went out, so each test clears out_ first.
 */
package com.minetor.ide.debugger.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetor.ide.debugger.GDB;
import com.minetor.ide.debugger.focus.Focus;
import com.minetor.ide.debugger.focus.IFocus;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.cdt.debug.gdbjtag.core.dsf.gdb.service.GDBJtagControl_7_12;
import org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.mi.service.MIMemory;
import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MINotifyAsyncOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.cdt.utils.Addr64;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.equinox.launcher.Framework;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LauncherTest {
    @TempDir
    static Path ws_;
    /**
     * This is a copy-on-write list because output threads append to it while tests read and clear
     * it.
     */
    static final List<String> out_ = new CopyOnWriteArrayList<>();
    static DsfSession session_;
    static GDBJtagControl_7_12 control_;

    /**
     * Collects memory events sent in the session: the handler completes the future on the first
     * event, and any later event leaves it unchanged.
     */
    public static class Changes {
        CompletableFuture<MIMemory.MemoryChangedEvent> event_ = new CompletableFuture<>();
        @DsfServiceEventHandler public void changed(MIMemory.MemoryChangedEvent event) { event_.complete(event); }
    }

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("osgi.instance.area", ws_.toString());
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final StringBuilder line_ = new StringBuilder();
            @Override public synchronized void write(int b) {
                console.write(b);
                // Bytes build up until a newline ends the line. For example, "(gdb) stepi\n" is
                // added as "(gdb) stepi", and every byte still goes to the real console.
                if (b != '\n') { line_.append((char)b); } else { out_.add(line_.toString()); line_.setLength(0); }
            }
        }, true));
        Framework.start();
        session_ = DsfSession.startSession(new DefaultDsfExecutor(), "test");
        // Version "7.12" selects the services. The cast is needed because the memory test calls
        // receive on the control.
        IDsfDebugServicesFactory services = new Launcher().newServiceFactory(null, "7.12");
        control_ = (GDBJtagControl_7_12)services.createService(ICommandControl.class, session_);
        // The order of these three lines matters, because each service is initialized only after
        // the one before it has reported success.
        run(control_::initialize);
        run(((IDsfService)services.createService(IMIProcesses.class, session_))::initialize);
        run(((IDsfService)services.createService(IMemory.class, session_))::initialize);
        new Focus(session_) {
            {
                register(new String[] { IFocus.class.getName() }, new Hashtable<String, String>());
            }
        };
    }

    /** Runs a step on the session executor; its monitor must complete once, with success. */
    static void run(Consumer<RequestMonitor> step) throws Exception {
        AtomicInteger done = new AtomicInteger();
        CompletableFuture<IStatus> status = new CompletableFuture<>();
        // The step runs on the session executor because DSF services must be called on their
        // executor thread.
        session_.getExecutor().execute(() -> step.accept(new RequestMonitor(session_.getExecutor(), null) {
            @Override public void done() { done.incrementAndGet(); super.done(); }
            @Override protected void handleCompleted() { status.complete(getStatus()); }
        }));
        // The status must arrive within 10 s and be OK. The empty task then lets any later done()
        // queued on the executor run before the count is checked, so a monitor completed twice
        // fails the test.
        assertTrue(status.get(10, TimeUnit.SECONDS).isOK());
        session_.getExecutor().submit(() -> null).get();
        assertEquals(1, done.get());
    }

    static List<String> gdb() {
        // The prefix "(gdb) " is 6 characters long, so "(gdb) monitor halt" becomes "monitor
        // halt".
        return out_.stream().filter(l -> l.startsWith("(gdb) ")).map(l -> l.substring(6)).collect(Collectors.toList());
    }

    static List<String> reset(Map<String, Object> attributes) throws Exception {
        GDB.Sequence_ sequence = GDB.Sequence_.factory(session_, attributes, null, null);
        // The sequence is initialized first, and its output is cleared before the reset step so
        // that only the reset's commands are returned.
        run(sequence::com_minetor_ide_debugger_GDB_init);
        out_.clear();
        run(sequence::com_minetor_ide_debugger_GDB_reset);
        return gdb();
    }

    @Test
    void resetHaltAndDelayFollowTheLaunchAttributes() throws Exception {
        String load = "org.eclipse.cdt.debug.gdbjtag.core.loadImage", reset = "org.eclipse.cdt.debug.gdbjtag.core.doReset";
        String halt = "org.eclipse.cdt.debug.gdbjtag.core.doHalt", delay = "org.eclipse.cdt.debug.gdbjtag.core.delay";
        // With halt set, the reset becomes "reset halt", followed by a sync and one stepi, and the
        // delay of 3 sends nothing.
        assertEquals(List.of("monitor reset halt", "monitor gdb_sync", "stepi"),
                reset(Map.of(load, false, reset, true, halt, true, delay, 3)));
        // Without halt, the target runs after the reset, and a delay of 2 is sent as 2 × 1000 =
        // 2000.
        assertEquals(List.of("monitor reset run", "monitor delay 2000"),
                reset(Map.of(load, false, reset, true, halt, false, delay, 2)));
        // With no reset key, a plain "monitor halt" is sent, again with the sync and stepi.
        assertEquals(List.of("monitor halt", "monitor gdb_sync", "stepi"), reset(Map.of(load, false, halt, true)));
        // When the loadImage key is missing, no command is sent, even though reset and halt are
        // both true.
        assertEquals(List.of(), reset(Map.of(reset, true, halt, true)));
    }

    @Test
    void memoryChangedNotificationRefreshesTheCacheAndTellsTheViews() throws Exception {
        // The length is given once in hex and once in decimal, and both must lead to the same
        // 16-byte read.
        for (String length : List.of("0x10", "16")) {
            Changes changes = new Changes();
            session_.addServiceEventListener(changes, null);
            out_.clear();
            // A memory-changed notification is fed to the control as if GDB had sent it, for group
            // i1, at 0x20000000, with the given length.
            control_.receive(new MIOutput(new MIOOBRecord[] { new MINotifyAsyncOutput("memory-changed", new MIResult[] {
                new MIResult("thread-group", new MIConst("i1")), new MIResult("addr", new MIConst("0x20000000")),
                new MIResult("len", new MIConst(length)) }) }));
            assertEquals(new Addr64("0x20000000"), changes.event_.get(10, TimeUnit.SECONDS).getAddresses()[0]);
            // Refreshing the cache must send exactly one read of 16 bytes at the changed address,
            // with offset 0.
            assertEquals(List.of("-data-read-memory-bytes -o 0 0x20000000 16"), gdb());
            // The listener is removed so that the next pass completes only its own Changes.
            session_.removeServiceEventListener(changes);
        }
    }

    @Test
    void launchOfAProjectWithoutItsSdkConfigEndsWithAnError() throws Exception {
        // The project is created empty, so it has none of the SDK configuration a launch needs.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("bare");
        project.create(ResourcesPlugin.getWorkspace().newProjectDescription("bare"), null);
        project.open(null);
        ILaunchConfigurationWorkingCopy config = DebugPlugin.getDefault().getLaunchManager()
                .getLaunchConfigurationType(Device.ID()).newInstance(null, "bare");
        config.setMappedResources(new IResource[] { project });
        Device device = new Device();
        ILaunch launch = device.getLaunch(config, "debug");
        // The inner timeout makes a launch that hangs fail after 10 s. The outer assertion expects
        // the launch's CoreException to come through, and the launch must still end up terminated.
        assertThrows(CoreException.class, () -> assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> device.launch(config, "debug", launch, null)));
        assertTrue(launch.isTerminated());
    }
}
