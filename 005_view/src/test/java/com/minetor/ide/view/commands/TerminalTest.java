/*
 * Drives the Terminal handler in the test host on one demo project and checks what the started
 * process prints to the shared output list. Standard input is swapped for a pipe before the host
 * starts, so bytes written to keyboard_ reach the terminal process as typed input. Each run clears
 * the output first. The tests stop the Terminal console either through its page's toolbar action
 * or by removing every console. A last test checks that the ports wizard's IO page offers exactly
 * the serial devices the serial library lists.
 */
package com.minetor.ide.view.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetor.ide.controller.handlers.Terminal;
import com.minetor.ide.model.consoles.Generic;
import com.minetor.ide.view.TestHost;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.serial.SerialPort;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.console.ConsoleManager;
import org.eclipse.ui.console.ConsolePlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TerminalTest {
    @TempDir
    static Path ws_;
    static final List<String> out_ = TestHost.out_;
    static final ConsoleManager manager_ = (ConsoleManager) ConsolePlugin.getDefault().getConsoleManager();
    static final PipedOutputStream keyboard_ = new PipedOutputStream();
    static IProject project_;

    @BeforeAll
    static void start() throws Exception {
        // The pipe goes in before TestHost.start, so whatever the host wires to standard input
        // already sees the stream fed by keyboard_.
        System.setIn(new PipedInputStream(keyboard_));
        TestHost.start(ws_);
        project_ = TestHost.project("demo");
    }

    /** Runs the Terminal handler as the host does; true when the terminal tool answered on the log port. */
    static boolean run(String command) throws Exception {
        // Clearing first means printed() only matches lines from this run, not lines left by an
        // earlier test that shares out_.
        out_.clear();
        CommandsTest.execute(new Terminal(), project_);
        // Both the executed command line and the tool's banner naming TestHost.PORT at 115200 baud
        // must appear. If either is missing the result is false, and the caller's assertion then
        // shows out_.
        return CommandsTest.printed("Executing: " + command) && CommandsTest.printed("ccterm: " + TestHost.PORT + " at 115200 baud");
    }

    @Test
    void terminalGetsTwoLinesTypedTogetherUntilItsPageStopActionStopsIt() throws Exception {
        assertTrue(run(TestHost.sdk() + "/tools/ccterm " + TestHost.PORT + " 115200"), out_.toString());
        // Both lines go in one write, and the check below needs both of them, so neither may be
        // lost when they arrive together.
        keyboard_.write("hello\nworld\n".getBytes());
        assertTrue(CommandsTest.printed("world") && out_.contains("hello"), out_.toString());
        // Takes the first ActionContributionItem on the Terminal page's toolbar and runs its
        // action. That must stop the process, and the exit line with status 143 has to follow.
        Arrays.stream(manager_.getPage(CommandsTest.console("Terminal")).getSite().getActionBars().getToolBarManager().getItems())
            .filter(ActionContributionItem.class::isInstance).findFirst().map(i -> ((ActionContributionItem) i).getAction()).get().run();
        assertTrue(CommandsTest.printed("Process exited with status: 143"), out_.toString());
    }

    @Test
    void withoutSdkCfgTheTerminalRunsMakeUntilItsPageCloses() throws Exception {
        Path cfg = project_.getLocation().append(".settings/sdk.cfg").toFile().toPath();
        // Moving sdk.cfg aside makes the handler run "make terminal". The finally puts the file
        // back even when the assertion fails, so later tests still see the config.
        Path kept = Files.move(cfg, cfg.resolveSibling("kept"));
        try {
            assertTrue(run("make terminal"), out_.toString());
        } finally {
            Files.move(kept, cfg);
        }
        Generic console = CommandsTest.console("Terminal");
        // Removing every console closes the Terminal page, which is what has to end make.
        manager_.removeConsoles(manager_.getConsoles());
        // make ends by the signal or reports its killed child, so the status number depends on timing
        for (int i = 0; i < 100 && (console.context().process() != null || !exited()); i++) {
            Thread.sleep(100);
        }
        assertTrue(exited(), out_.toString());
        assertNull(console.context().process());
    }

    /**
     * True once any line reports an exit status, whatever the number is.
     */
    static boolean exited() {
        return out_.stream().anyMatch(line -> line.startsWith("Process exited with status: "));
    }

    @Test
    void ioPageListsTheSerialDevices() throws Exception {
        WizardDialog dialog = TestHost.open("ports");
        // Page index 2 is the IO page. Combos 0 and 2 are the debug and log port choices; the baud
        // combos are not compared.
        List<Combo> io = TestHost.widgets(dialog.getCurrentPage().getWizard().getPages()[2].getControl(), Combo.class);
        assertEquals(List.of(SerialPort.list()), List.of(io.get(0).getItems()));
        assertEquals(List.of(SerialPort.list()), List.of(io.get(2).getItems()));
        dialog.close();
    }
}
