/*
 * Drives the project properties page in a PreferenceDialog on projects in the test host and checks
 * what performOk stores. That covers the board in the project config, the environment variables, a
 * Makefile left as the user edited it, and no sdk.cfg left open. Each test opens the page through
 * open(), which sets dialog_ and page_, and the AfterEach closes that dialog. Other tests cover a
 * missing sdk.cfg, a port path accepted while os.name names another system, and the register view
 * preferences that follow when the selection moves to a project on another board.
 */
package com.minetor.ide.view.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetor.ide.model.Board;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Env;
import com.minetor.ide.view.TestHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.Workbench;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesTest {
    @TempDir
    static Path ws_;
    private PreferenceDialog dialog_;
    private Properties page_;

    @BeforeAll
    static void start() throws Exception {
        TestHost.start(ws_);
    }

    @AfterEach
    void close() {
        // dialog_ is only set by open(), which every test reaches directly or through retarget.
        dialog_.close();
    }

    /** The page opened on the project as the workbench opens it; its combos: SDK, toolchain, linker, board, arch, debug port, debug baud, log port, log baud. */
    private List<Combo> open(IProject project) {
        page_ = new Properties();
        // The element is set before the dialog builds the page, so the page edits this project.
        page_.setElement(project);
        PreferenceManager manager = new PreferenceManager();
        manager.addToRoot(new PreferenceNode("properties", page_));
        dialog_ = new PreferenceDialog(new Shell(), manager);
        // create() builds the page without opening the dialog, so combos can be set and performOk
        // called directly.
        dialog_.create();
        return TestHost.widgets(page_.getControl(), Combo.class);
    }

    /** Moves the project to the mips board ccproc-dev with debug baud 38400, as a user does, and presses OK. */
    private void retarget(IProject project) {
        List<Combo> combos = open(project);
        TestHost.pick(combos.get(1), "toolchain/mips-cc-elf");
        TestHost.pick(combos.get(3), "ccproc-dev (mips-cc-elf)");
        // Index 5 is the debug port, 6 the debug baud and 7 the log port.
        combos.get(5).setText(TestHost.PORT);
        combos.get(6).setText("38400");
        combos.get(7).setText(TestHost.PORT);
        // True from performOk means the page accepted the values.
        assertTrue(page_.performOk());
    }

    private static void dispatch() {
        // Handles every pending UI event until the queue is empty, so selection listeners have
        // acted before preferences are read.
        while (Display.getCurrent().readAndDispatch()) {
            continue;
        }
    }

    @Test
    void okUpdatesBoardAndBaudAndKeepsTheMakefile() throws Exception {
        IProject project = TestHost.project("demo");
        Path makefile = project.getLocation().append("Makefile").toFile().toPath();
        // An appended marker line later shows whether retargeting rewrote the Makefile.
        Files.writeString(makefile, Files.readString(makefile) + "# edited\n");
        retarget(project);

        Config cfg = Config.factory(project, false);
        assertEquals("ccproc-dev", cfg.board().name());
        assertEquals(38400, cfg.board().uart(Board.IO.DEBUG).baudrate());
        // toMap throws on a repeated name, so each variable must appear once.
        Map<String, String> env = Arrays.stream(Env.get(project))
            .collect(Collectors.toMap(IEnvironmentVariable::getName, IEnvironmentVariable::getValue));
        assertEquals("ccproc-dev", env.get("CHIPCRAFT_SDK_BOARD"));
        assertEquals("38400", env.get("CHIPCRAFT_SDK_CCPROG_BAUDRATE"));
        assertTrue(Files.readString(makefile).endsWith("# edited\n"));
        // After OK no descriptor of this process may still point at sdk.cfg.
        assertEquals(List.of(), openFiles("sdk.cfg"));
    }

    /** The files ending in the name that this process holds open */
    private static List<String> openFiles(String name) throws Exception {
        // Each entry under /proc/self/fd is a link to a file the process holds open. Entries that
        // cannot be read give no path and are dropped by the filter.
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            return fds.map(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString();
                } catch (Exception e) {
                    return "";
                }
            }).filter(f -> f.endsWith(name)).collect(Collectors.toList());
        }
    }

    @Test
    void onAnotherOsAnExistingUartPortIsTaken(@TempDir Path port) throws Exception {
        IProject project = TestHost.project("other-os");
        List<Combo> combos = open(project);
        String os = System.getProperty("os.name");
        // os.name is switched only while the port text changes, so whatever the page does on that
        // change sees the other system. The real value is restored even if setText throws.
        System.setProperty("os.name", "Mac OS X");
        try {
            // The temporary directory exists, so it must be taken and kept as the debug port path
            // exactly as given.
            combos.get(5).setText(port.toString());
        } finally {
            System.setProperty("os.name", os);
        }
        assertTrue(page_.performOk());
        assertEquals(port.toString(), Config.factory(project, false).board().uart(Board.IO.DEBUG).prettypath());
    }

    @Test
    void withoutSdkCfgThePageOpensFreshAndOkSavesForTheProject() throws Exception {
        IProject project = TestHost.project("fresh");
        File stored = project.getLocation().append(".settings/sdk.cfg").toFile();
        // The delete must succeed, or the fresh-page case would not be tested.
        assertTrue(stored.delete());
        List<Combo> combos = open(project);
        // -1 means no board is selected when the page opens without a stored config.
        assertEquals(-1, combos.get(3).getSelectionIndex());
        combos.get(0).setText(TestHost.sdk());
        TestHost.pick(combos.get(1), "toolchain/riscv-cc-elf");
        TestHost.pick(combos.get(3), "ccrv32-dev (riscv-cc-elf)");
        combos.get(5).setText(TestHost.PORT);
        combos.get(7).setText(TestHost.PORT);
        assertTrue(page_.performOk());

        assertEquals("ccrv32-dev", Config.factory(project, false).board().name());
    }

    @Test
    void selectingAProjectOnAnotherBoardSetsTheRegisterView() throws Exception {
        IProject first = TestHost.project("first");
        IProject second = TestHost.project("second");
        retarget(second);
        Workbench workbench = (Workbench) PlatformUI.getWorkbench();
        // Selecting the first project before the second gives the selection change a different
        // board to react to. The prefs file is deleted in between, so the values read afterwards
        // come from the second selection.
        workbench.select(null, new StructuredSelection(first));
        dispatch();
        File prefs = InstanceScope.INSTANCE.getLocation().append("org.eclipse.cdt.embsysregview.prefs").toFile();
        prefs.delete();
        workbench.select(null, new StructuredSelection(second));
        dispatch();

        // retarget moved second to ccproc-dev, so the register view's chip and architecture must
        // follow that board.
        assertEquals("ccproc-dev", InstanceScope.INSTANCE.getNode("org.eclipse.cdt.embsysregview").get("chip", null));
        assertEquals("ccproc-mips32", InstanceScope.INSTANCE.getNode("org.eclipse.cdt.embsysregview").get("architecture", null));
    }
}
