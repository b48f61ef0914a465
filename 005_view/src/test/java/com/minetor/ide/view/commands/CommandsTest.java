/*
 * Runs the controller's command handlers on one project, made through the wizard against the SDK
 * stub. The tests check what the handlers do through the files the build leaves and through the
 * lines teed into TestHost.out_. The tests share the project and the output list, so each test
 * clears the output before the step it checks. ran waits for a console's process to end so that
 * the next run does not overlap it.
 */
package com.minetor.ide.view.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetor.ide.controller.handlers.Build;
import com.minetor.ide.controller.handlers.Clean;
import com.minetor.ide.controller.handlers.Flash;
import com.minetor.ide.controller.handlers.Program;
import com.minetor.ide.controller.handlers.Rebuild;
import com.minetor.ide.controller.handlers.Reset;
import com.minetor.ide.model.consoles.Generic;
import com.minetor.ide.model.consoles.IConsole.Stream;
import com.minetor.ide.view.TestHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.Workbench;
import org.eclipse.ui.console.ConsolePlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    @TempDir
    static Path ws_;
    static final List<String> out_ = TestHost.out_;
    static IProject project_;

    @BeforeAll
    static void start() throws Exception {
        TestHost.start(ws_);
        // The "demo" project is made once, and every test uses it.
        project_ = TestHost.project("demo");
    }

    /** Executes the handler as the host does, with the project selected. */
    static void execute(IHandler handler, IProject project) throws Exception {
        Workbench workbench = (Workbench) PlatformUI.getWorkbench();
        // The project is selected before execute because the handler gets its selection from the
        // workbench's evaluation context.
        workbench.select(null, new StructuredSelection(project));
        handler.execute(new ExecutionEvent(null, Map.of(), null, workbench.evaluationContext()));
    }

    /** Whether the line is printed within 10 s */
    static boolean printed(String line) throws Exception {
        // Polls 100 times at 100 ms each, which is 10 s in all.
        for (int i = 0; i < 100 && !out_.contains(line); i++) {
            Thread.sleep(100);
        }
        return out_.contains(line);
    }

    /** Runs the console command; true when it printed its introduction, the tool's line and exit status 0. */
    static boolean ran(IHandler handler, String make, String tool) throws Exception {
        out_.clear();
        execute(handler, project_);
        // The && stops at the first line that is missing. Each line gets its own 10 s, for example
        // "ccprog: ram-write build/demo.srec through /dev/ttyS0 at 115200 baud" for Program.
        boolean result = printed("Executing: " + make) && printed("ccprog: " + tool + " through " + TestHost.PORT + " at 115200 baud")
            && printed("Process exited with status: 0");
        Generic console = console(handler.getClass().getSimpleName());
        // Waits up to 10 s for the console's process to clear, so that a later run does not start
        // while this one is still ending.
        for (int i = 0; i < 100 && console.context().process() != null; i++) {
            Thread.sleep(100);
        }
        return result;
    }

    static Generic console(String command) {
        // The console is the one whose name ends with the handler's simple class name. get()
        // throws if no such console exists.
        return (Generic) Arrays.stream(ConsolePlugin.getDefault().getConsoleManager().getConsoles())
            .filter(c -> c.getName().equals("ChipCraft " + command)).findFirst().get();
    }

    @Test
    void buildCleanAndRebuildRunMakeInTheProject() throws Exception {
        // The build leaves "build/demo" and "build/demo.srec" in the project folder.
        File elf = project_.getLocation().append("build/demo").toFile();
        File srec = new File(elf + ".srec");
        execute(new Build(), project_);
        assertTrue(elf.isFile() && srec.isFile());
        execute(new Clean(), project_);
        assertFalse(elf.exists() || srec.exists());
        out_.clear();
        execute(new Rebuild(), project_);
        // The "rm -rf build" line shows that the rebuild cleaned before it built the files again.
        assertTrue(out_.contains("rm -rf build") && elf.isFile() && srec.isFile(), out_.toString());
    }

    @Test
    void programFlashAndResetRunTheToolchainMakeTargetsInTheirConsoles() throws Exception {
        String make = TestHost.sdk() + "/toolchain/riscv-cc-elf/bin/make ";
        assertTrue(ran(new Program(), make + "ramwrite", "ram-write build/demo.srec"), out_.toString());
        assertTrue(ran(new Flash(), make + "flashwrite", "flash-write build/demo.srec"), out_.toString());
        assertTrue(ran(new Reset(), make + "reset", "reset"), out_.toString());
    }

    @Test
    void withoutSdkCfgTheyFallBackToPlainMake() throws Exception {
        Path cfg = project_.getLocation().append(".settings/sdk.cfg").toFile().toPath();
        // sdk.cfg is moved aside and put back in the finally block, so the other tests still see
        // it.
        Path kept = Files.move(cfg, cfg.resolveSibling("kept"));
        try {
            // Without sdk.cfg, the command is the bare "make flashwrite" instead of the
            // toolchain's make.
            assertTrue(ran(new Flash(), "make flashwrite", "flash-write build/demo.srec"), out_.toString());
        } finally {
            Files.move(kept, cfg);
        }
    }

    @Test
    void secondFlashWhileOneRunsIsIgnored() throws Exception {
        assertTrue(ran(new Flash(), TestHost.sdk() + "/toolchain/riscv-cc-elf/bin/make flashwrite", "flash-write build/demo.srec"));
        Generic console = console("Flash");
        out_.clear();
        synchronized (console.writer(Stream.STATUS)) {
            // the first run holds its process until it may write its introduction
            execute(new Flash(), project_);
            // Waits up to 10 s for the first run's process to appear, so the second Flash starts
            // while the first one is live.
            for (int i = 0; i < 100 && console.context().process() == null; i++) {
                Thread.sleep(100);
            }
            execute(new Flash(), project_);
        }
        assertTrue(printed("Process exited with status: 0"));
        // The extra second gives a second run time to print its own exit line, and only one such
        // line must appear.
        Thread.sleep(1000);
        assertEquals(1, out_.stream().filter(l -> l.startsWith("Process exited")).count(), out_.toString());
    }
}
