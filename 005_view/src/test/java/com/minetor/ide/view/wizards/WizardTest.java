/*
 * Runs the new-project wizard from the test host against a real SDK and checks the project it
 * creates, ending with a full build. The checks cover its location, main.c and Makefile contents,
 * the saved Config, the SDK files linked into it, its make targets and its environment. Each test
 * opens a dialog through open(), which records it in dialog_ for the AfterEach to close. Wizard
 * page 1 is the target page and page 2 the IO page. Another test checks that the target page
 * refuses an SDK without common/generic.mk.
 */
package com.minetor.ide.view.wizards;

import static com.minetor.ide.view.TestHost.PORT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetor.ide.model.Board;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Env;
import com.minetor.ide.model.Project;
import com.minetor.ide.view.TestHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.make.core.IMakeTarget;
import org.eclipse.cdt.make.core.MakeCorePlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WizardTest {
    @TempDir
    static Path ws_;
    private static String sdk_;
    private WizardDialog dialog_;

    @BeforeAll
    static void start() throws Exception {
        TestHost.start(ws_);
        sdk_ = TestHost.sdk();
    }

    @AfterEach
    void close() {
        dialog_.close();
    }

    private Wizard open(String name) throws Exception {
        dialog_ = TestHost.open(name);
        // The wizard is reached through whichever page is current when the dialog opens.
        return (Wizard) dialog_.getCurrentPage().getWizard();
    }

    /** Target page: SDK, toolchain, linker script, board, arch; IO page: debug port and baud, log port and baud. */
    private static List<Combo> combos(IWizardPage page) {
        return TestHost.widgets(page.getControl(), Combo.class);
    }

    private static void ports(Wizard wizard) {
        // Only the debug port (index 0) and log port (index 2) are filled; both baud combos keep
        // what the page offers.
        List<Combo> io = combos(wizard.getPages()[2]);
        io.get(0).setText(PORT);
        io.get(2).setText(PORT);
    }

    private static void built(IProject project) throws Exception {
        project.build(IncrementalProjectBuilder.FULL_BUILD, null);
        // A full build must leave both build/<name> and its .srec next to it.
        String artifact = project.getLocation().append("build").append(project.getName()).toOSString();
        assertTrue(new File(artifact).isFile() && new File(artifact + ".srec").isFile(), artifact);
    }

    private static String read(IProject project, String file) throws Exception {
        return Files.readString(project.getLocation().append(file).toFile().toPath());
    }

    @Test
    void wizardCreatesAProjectThatBuilds() throws Exception {
        Wizard wizard = open("demo");
        List<Combo> target = combos(wizard.getPages()[1]);
        target.get(0).setText(sdk_);
        TestHost.pick(target.get(1), "toolchain/riscv-cc-elf");
        TestHost.pick(target.get(3), "ccrv32-dev (riscv-cc-elf)");
        // Picking the board must fill the linker script combo with that board's script.
        assertEquals("ccrv32.ld (riscv-cc-elf)", target.get(2).getText());
        ports(wizard);
        // Index 3 is the log baud, set to 57600 so the log UART can be checked apart from the
        // debug UART's 115200.
        combos(wizard.getPages()[2]).get(3).setText("57600");
        assertTrue(wizard.canFinish());
        assertTrue(wizard.performFinish());

        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");
        assertEquals(ws_.resolve("demo").toString(), project.getLocation().toOSString());
        // The newly created project must also become the current one.
        assertEquals(project, Project.get());
        assertTrue(read(project, "main.c").contains("#include <ccrv32.h>"));
        assertTrue(read(project, "Makefile").contains("include $(CHIPCRAFT_SDK_HOME)/common/generic.mk"));
        Config cfg = Config.factory(project);
        assertEquals(sdk_, cfg.sdk().toOSString());
        assertEquals(sdk_ + "/toolchain/riscv-cc-elf", cfg.toolchain().path());
        assertEquals(sdk_ + "/linker/ccrv32.ld", cfg.linker_script().path());
        assertEquals("ccrv32-dev", cfg.board().name());
        assertEquals(PORT, cfg.board().uart(Board.IO.DEBUG).prettypath());
        assertEquals(115200, cfg.board().uart(Board.IO.DEBUG).baudrate());
        assertEquals(57600, cfg.board().uart(Board.IO.LOG).baudrate());
        // Without any user edit, the options default to INFO level with a log file in the project
        // folder.
        assertEquals("-l INFO -o " + project.getLocation().append("debug-server.log").toOSString(), cfg.userDebugOptions());
        // Each SDK source is linked flat into the project's common folder under its file name. For
        // example, boards/ccrv32-dev/board.c becomes common/board.c pointing back into the SDK.
        for (String file : new String[] {"common/startup.S", "common/syscalls.c", "boards/ccrv32-dev/board.c", "drivers/uart.c"}) {
            String name = new File(file).getName();
            assertEquals(sdk_ + "/" + file, project.getFolder("common").getFile(name).getLocation().toOSString());
        }
        for (String[] goal : new String[][] {{"ramwrite", "Write the program to the device's RAM"},
                {"flashwrite", "Write the program to the device's flash"}, {"reset", "Reset the device"}}) {
            // Each make target is looked up by its description and must build the paired goal.
            IMakeTarget made = MakeCorePlugin.getDefault().getTargetManager().findTarget(project, goal[1]);
            assertEquals(goal[0], made.getBuildAttribute(IMakeTarget.BUILD_TARGET, null));
        }
        built(project);
    }

    @Test
    void targetPageRefusesAnSdkWithoutGenericMk(@TempDir Path fake) throws Exception {
        // Links four folders of the real SDK but not common, so the fake SDK lacks
        // common/generic.mk.
        for (String dir : new String[] {"toolchain", "boards", "linker", "tools"}) {
            Files.createSymbolicLink(fake.resolve(dir), Path.of(sdk_, dir));
        }
        Wizard wizard = open("refused");
        List<Combo> target = combos(wizard.getPages()[1]);
        target.get(0).setText(fake.toString());
        // Only the placeholder is offered, and the page stays incomplete, so the wizard cannot
        // finish.
        assertEquals(List.of("Select a toolchain"), List.of(target.get(1).getItems()));
        assertFalse(wizard.getPages()[1].isPageComplete());
    }

    @Test
    void boardThenToolchainPickedFromTheSdkAreWhatCreatorWrites() throws Exception {
        Wizard wizard = open("mips");
        List<Combo> target = combos(wizard.getPages()[1]);
        target.get(0).setText(sdk_);
        // The board is picked before the toolchain, and the files written must still match both
        // choices.
        TestHost.pick(target.get(3), "ccproc-dev (mips-cc-elf)");
        TestHost.pick(target.get(1), "toolchain/mips-cc-elf");
        ports(wizard);
        assertTrue(wizard.performFinish());

        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("mips");
        assertTrue(read(project, "main.c").contains("#include <ccproc.h>"));
        Map<String, String> env = Arrays.stream(Env.get(project))
            .collect(Collectors.toMap(IEnvironmentVariable::getName, IEnvironmentVariable::getValue));
        assertEquals("mips-cc-elf", env.get("CHIPCRAFT_SDK_TRIPLET"));
        assertEquals(sdk_ + "/toolchain/mips-cc-elf/bin", env.get("CHIPCRAFT_SDK_TOOLCHAIN_PATH"));
        assertEquals("ccproc-dev", env.get("CHIPCRAFT_SDK_BOARD"));
        // No baud combo was set, yet the programming baud rate comes out as 57600.
        assertEquals("57600", env.get("CHIPCRAFT_SDK_CCPROG_BAUDRATE"));
        assertEquals(sdk_ + "/boards/ccproc-dev/board.c",
            project.getFolder("common").getFile("board.c").getLocation().toOSString());
        built(project);
    }
}
