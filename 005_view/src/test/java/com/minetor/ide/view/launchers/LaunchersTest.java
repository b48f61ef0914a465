/*
 * Exercises the launch shortcuts, launch delegates and configuration tabs on a demo project in the
 * test host, reading results from the host's shared output list. launch() raises the log severity
 * to DEBUG so the GDB commands and the debug server's write() line are recorded, then returns the
 * commands with the server line appended last. terminate() ends every launch and asserts that no
 * child process of the JVM is left alive. fails() runs a delegate directly and requires a
 * CoreException within ten seconds. Tests that change the project's Config or move its sdk.cfg
 * restore them in finally blocks, because every test shares the one project and its saved
 * settings.
 */
package com.minetor.ide.view.launchers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetor.ide.debugger.launch.Launcher;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Board;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.tools.Generic;
import com.minetor.ide.model.tools.ITool;
import com.minetor.ide.view.TestHost;
import com.minetor.ide.view.launchers.shortcuts.Abstract;
import com.minetor.ide.view.launchers.shortcuts.Device;
import com.minetor.ide.view.launchers.shortcuts.Simulator;
import com.minetor.ide.view.launchers.tabs.Debugger;
import com.minetor.ide.view.launchers.tabs.Main;
import com.minetor.ide.view.launchers.tabs.Startup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.LaunchConfigurationDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.Workbench;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LaunchersTest {
    @TempDir
    static Path ws_;
    static final List<String> out_ = TestHost.out_;
    static final ILaunchManager manager_ = DebugPlugin.getDefault().getLaunchManager();
    static IProject project_;

    @BeforeAll
    static void start() throws Exception {
        TestHost.start(ws_);
        project_ = TestHost.project("demo");
    }

    /**
     * Matching is by substring, so any configuration whose name merely contains the text is
     * included.
     */
    static List<ILaunchConfiguration> configurations(String name) throws Exception {
        return Arrays.stream(manager_.getLaunchConfigurations())
                .filter(c -> c.getName().contains(name)).collect(Collectors.toList());
    }

    /** Runs the shortcut on the project; returns the GDB commands and the line the debug server printed. */
    static List<String> launch(Abstract shortcut, String mode, String server) throws Exception {
        // Cleared so the searches below see only this launch's lines.
        out_.clear();
        // At DEBUG the GDB traffic and the server's write() line reach out_; the level goes back
        // to WARNING before returning.
        Log.severity(Log.Severity.DEBUG);
        shortcut.launch(new StructuredSelection(project_), mode);
        // Strips the six-character "(gdb) " prefix, so "(gdb) stepi" becomes "stepi".
        List<String> gdb = out_.stream().filter(l -> l.startsWith("(gdb) ")).map(l -> l.substring(6))
                .collect(Collectors.toList());
        // The remote-target command carries the port GDB connects to. substring(23) drops
        // "-target-select remote :", turning "-target-select remote :3333" into "3333". get()
        // throws when GDB never selected a remote target.
        String port = gdb.stream().filter(c -> c.startsWith("-target-select remote :")).findFirst().get().substring(23);
        // The server line is recognised by its name followed by "-g" and that same port, which
        // ties it to this launch.
        String started = "write(): " + server + " -g " + port + " ";
        // Waits up to 50 polls of 100 ms, about 5 s, because the server line can be written after
        // shortcut.launch returns.
        for (int i = 0; i < 50 && out_.stream().noneMatch(l -> l.contains(started)); i++) {
            Thread.sleep(100);
        }
        Log.severity(Log.Severity.WARNING);
        String line = out_.stream().filter(l -> l.contains(started)).findFirst().get();
        // Adding 9 skips "write(): ", so the appended entry starts at the server name, as in
        // "dbgserver.py -g 3333 ...".
        gdb.add(line.substring(line.indexOf(started) + 9));
        return gdb;
    }

    /** Terminates the launches, as the host does when its input ends; every process they started stops. */
    static void terminate() throws Exception {
        for (ILaunch launch : manager_.getLaunches()) {
            launch.terminate();
        }
        // Polls up to about 5 s for every descendant of this JVM to die. The assertion then lists
        // each survivor's command line, or "?" when it is unknown, so a leftover process shows
        // what kept running.
        for (int i = 0; i < 50 && ProcessHandle.current().descendants().anyMatch(ProcessHandle::isAlive); i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of(), ProcessHandle.current().descendants().filter(ProcessHandle::isAlive)
                .map(p -> p.info().commandLine().orElse("?")).collect(Collectors.toList()));
    }

    /** A new configuration of the type for the project, as the launch configuration dialog makes it. */
    static ILaunchConfigurationWorkingCopy configuration(String type, IProject project) throws Exception {
        // A null container gives a local working copy named after the project. Mapping the project
        // resource ties the configuration to it the way one made in the dialog is tied.
        ILaunchConfigurationWorkingCopy result = manager_.getLaunchConfigurationType(type).newInstance(null, project.getName());
        result.setMappedResources(new IResource[] { project });
        return result;
    }

    /** The delegate's launch of the configuration ends with an error, not quietly or never; its message. */
    static String fails(Launcher delegate, ILaunchConfiguration config) throws Exception {
        // The launch object is obtained first because delegate.launch reports into it.
        ILaunch launch = delegate.getLaunch(config, "run");
        // The timeout sits inside assertThrows. A launch that hangs therefore fails the test after
        // 10 s instead of passing, since only a CoreException satisfies assertThrows, and its
        // status message is returned.
        return assertThrows(CoreException.class, () -> assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> delegate.launch(config, "run", launch, null))).getStatus().getMessage();
    }

    @Test
    void deviceLaunchEndsWithAnErrorWhenTheDebugServerCannotBeMadeOrStarted() throws Exception {
        ILaunchConfiguration config = configuration(com.minetor.ide.debugger.launch.Device.ID(), project_);
        Config cfg = Config.factory(project_);
        Board.Implementation board = cfg.board();
        String python = cfg.python();
        try {
            // An unknown python must make the device launch fail; only the failure is required
            // here, not its message.
            cfg.python("no-such-python");
            cfg.save();
            fails(new com.minetor.ide.debugger.launch.Device(), config);
            cfg.python(python);
            // With no board the delegate cannot build the debugger command and must report exactly
            // that message.
            cfg.board(null);
            cfg.save();
            assertEquals("can't get debugger command", fails(new com.minetor.ide.debugger.launch.Device(), config));
        } finally {
            // Python and board are restored and saved even when a launch did not fail, so later
            // tests get the original config.
            cfg.python(python);
            cfg.board(board);
            cfg.save();
        }
    }

    @Test
    void simulatorLaunchEndsWithAnErrorWithoutItsConfigOrExecutable(@TempDir Path dir) throws Exception {
        ILaunchConfiguration config = configuration(com.minetor.ide.debugger.launch.Simulator.ID(), project_);
        Path stored = project_.getLocation().append(".settings/sdk.cfg").toFile().toPath();
        // Without sdk.cfg the simulator delegate has no project config and must end with an error.
        Path kept = Files.move(stored, stored.resolveSibling("kept"));
        try {
            fails(new com.minetor.ide.debugger.launch.Simulator(), config);
        } finally {
            Files.move(kept, stored);
        }
        Config cfg = Config.factory(project_);
        Generic.Implementation simulator = cfg.tool(ITool.Type.SIMULATOR);
        // A real executable file lets the tool entry be built from an existing path. It is then
        // deleted, so the configured simulator is gone by launch time.
        Path removed = Files.createFile(dir.resolve("ccsim"));
        removed.toFile().setExecutable(true);
        cfg.tool(List.of(new Generic().obtain(com.minetor.ide.model.Path.factory(removed + "/SIMULATOR"))));
        Files.delete(removed);
        cfg.save();
        try {
            fails(new com.minetor.ide.debugger.launch.Simulator(), config);
        } finally {
            // Puts the original simulator tool back whether or not the second launch failed.
            cfg.tool(List.of(simulator));
            cfg.save();
        }
    }

    @Test
    void emptyUserDebugOptionsAddNoArgumentToTheDebugServer() throws Exception {
        Config cfg = Config.factory(project_);
        String options = cfg.userDebugOptions();
        // With the options saved empty, the server command must not end in the space an empty
        // argument would leave.
        cfg.userDebugOptions("");
        cfg.save();
        List<String> gdb;
        try {
            gdb = launch(new Device(), "run", "dbgserver.py");
        } finally {
            cfg.userDebugOptions(options);
            cfg.save();
        }
        // Launches are ended before the check, so a failing assertion does not leave the server
        // running.
        terminate();
        // launch() puts the server line last.
        String server = gdb.get(gdb.size() - 1);
        assertFalse(server.endsWith(" "), server);
    }

    @Test
    void withoutAProjectTheShortcutOnlyShowsItsMessage() throws Exception {
        // A one-element array lets the anonymous Runnable hand the dialog title back to the test.
        String[] title = new String[1];
        Display display = Display.getCurrent();
        // The shortcut's message dialog blocks this thread, so a timer re-armed every 100 ms looks
        // for a shell holding a MessageDialog. It records the title and closes the shell, which
        // lets launch return.
        display.timerExec(100, new Runnable() {
            @Override public void run() {
                for (Shell shell : display.getShells()) {
                    if (shell.getData() instanceof MessageDialog) {
                        title[0] = shell.getText();
                        shell.close();
                        return;
                    }
                }
                display.timerExec(100, this);
            }
        });
        ((Workbench)PlatformUI.getWorkbench()).setActiveEditor(null);
        int configurations = manager_.getLaunchConfigurations().length;
        new Device().launch(StructuredSelection.EMPTY, "run");
        assertEquals("Launch", title[0]);
        // The number of configurations must not change, because the shortcut only shows its
        // message.
        assertEquals(configurations, manager_.getLaunchConfigurations().length);
    }

    @Test
    void deviceShortcutCreatesItsConfigurationThenReusesItWithTheJtagServer() throws Exception {
        List<String> gdb = launch(new Device(), "run", "dbgserver.py");
        // A run launch uses the serial debug port, so the server line must carry "-p" with
        // TestHost.PORT and "-b 115200".
        assertTrue(gdb.get(gdb.size() - 1).contains(" -p " + TestHost.PORT + " -b 115200 "), gdb.toString());
        terminate();
        // After the first launch exactly one matching configuration exists, named from the project
        // and the mode.
        List<ILaunchConfiguration> created = configurations("ChipCraft Device");
        assertEquals(List.of("demo (run) - ChipCraft Device"), created.stream().map(ILaunchConfiguration::getName)
                .collect(Collectors.toList()));
        Config cfg = Config.factory(project_);
        // With JTAG on, the next debug launch must start debugserverjtag instead of dbgserver.py.
        cfg.jtag(true);
        cfg.save();
        ILaunchConfigurationWorkingCopy copy = created.get(0).getWorkingCopy();
        // Turning on image loading in the stored configuration is what the final check relies on,
        // because a load command must appear among the GDB commands.
        copy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadImage", true);
        copy.doSave();
        try {
            gdb = launch(new Device(), "debug", "debugserverjtag");
        } finally {
            cfg.jtag(false);
            cfg.save();
        }
        terminate();
        // The debug launch must reuse the configuration made by the run launch, so the list is
        // unchanged even though the mode differs.
        assertEquals(created, configurations("ChipCraft Device"));
        String load = "load " + project_.getLocation().append("build/demo").toOSString();
        // Right after loading build/demo, GDB's next three commands must be reset halt, gdb_sync
        // and stepi, in this order.
        assertEquals(List.of(load, "monitor reset halt", "monitor gdb_sync", "stepi"),
                gdb.subList(gdb.indexOf(load), gdb.indexOf(load) + 4));
    }

    @Test
    void simulatorDebugLaunchRunsSimulatorServerAndGdbStepsUntilTerminated() throws Exception {
        List<String> gdb = launch(new Simulator(), "debug", "dbgserver.py");
        String srec = project_.getLocation().append("build/demo.srec").toOSString();
        // The simulator must be started on the named pipe with the project's srec image.
        assertTrue(out_.contains("ccsim -d .simulator-dbg-io-pipe " + srec), out_.toString());
        // remove() takes the server line off, leaving only GDB commands in the list.
        String server = gdb.remove(gdb.size() - 1);
        // The server reaches the simulator through the same pipe and ends with the project's user
        // debug options.
        assertTrue(server.endsWith(" -p pipe:.simulator-dbg-io-pipe " + Config.factory(project_).userDebugOptions()), server);
        // Index 2 is the port after "-g": "dbgserver.py -g 3333 -p ..." gives "3333".
        String port = server.split(" ")[2];
        List<String> steps = List.of("-target-select remote :" + port, "monitor reset halt", "monitor gdb_sync", "stepi",
                "mem 0 0x20000000 ro");
        // Filtering to the expected commands checks that each occurs once and in this order; any
        // other commands between them are ignored.
        assertEquals(steps, gdb.stream().filter(steps::contains).collect(Collectors.toList()));
        terminate();
    }

    @Test
    void debuggerTabStoresUserOptionsAndPythonInTheProjectConfig() throws Exception {
        ILaunchConfigurationWorkingCopy copy = manager_.getLaunchConfigurationType(
                com.minetor.ide.debugger.launch.Simulator.ID()).newInstance(null, "tabs");
        copy.setMappedResources(new IResource[] { project_ });
        LaunchConfigurationDialog dialog = new LaunchConfigurationDialog(new Shell(), copy, "debug");
        // Opening without blocking lets the test drive the dialog's widgets on this thread.
        dialog.setBlockOnOpen(false);
        dialog.open();
        assertEquals(List.of(Main.class, Debugger.class, Startup.class),
                Arrays.stream(dialog.getTabs()).map(Object::getClass).collect(Collectors.toList()));
        // Tab 1 is the Debugger tab. Its first combo holds the user debug options and its second
        // the python command.
        List<Combo> inputs = TestHost.widgets(dialog.getTabs()[1].getControl(), Combo.class);
        inputs.get(0).setText("-l DEBUG -o ${ProjName}.log");
        inputs.get(1).setText("python3");
        // Firing Selection on the OK button applies the tab. The values must land in the project
        // config, not only in the launch configuration.
        TestHost.widgets(dialog.getShell(), Button.class).stream().filter(b -> IDialogConstants.OK_LABEL.equals(b.getText()))
                .findFirst().get().notifyListeners(SWT.Selection, new Event());
        Config cfg = Config.factory(project_);
        assertEquals("-l DEBUG -o ${ProjName}.log", cfg.userDebugOptions());
        assertEquals("python3", cfg.python());
        // Saving makes the working copy a stored configuration, whose name starts with the
        // project, the mode and the simulator type.
        assertTrue(dialog.getWorkingCopy().getOriginal().getName().startsWith("demo (debug) - ChipCraft Simulator"));
    }

    @Test
    void debuggerTabShowsAndSavesTheProjectOfEachConfigurationItIsGiven() throws Exception {
        IProject other = TestHost.project("other");
        Debugger tab = new Debugger();
        tab.createControl(new Shell());
        tab.initializeFrom(configuration(com.minetor.ide.debugger.launch.Simulator.ID(), project_));
        // The tab is initialised twice with different projects and must show, and later save, the
        // second one's settings.
        tab.initializeFrom(configuration(com.minetor.ide.debugger.launch.Simulator.ID(), other));
        Combo user = TestHost.widgets(tab.getControl(), Combo.class).get(0);
        assertEquals(Config.factory(other).userDebugOptions(), user.getText());
        user.setText("-l DEBUG");
        // Applying must write to the project of the last configuration given, so Config for other
        // changes.
        tab.performApply(null);
        assertEquals("-l DEBUG", Config.factory(other).userDebugOptions());
    }
}
