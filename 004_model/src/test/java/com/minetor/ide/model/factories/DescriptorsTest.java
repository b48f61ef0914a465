/*
 * Builds a small SDK tree in a temporary folder and reads each kind of descriptor from it through
 * Generic.factory. read creates the descriptor's product class and obtains one object for each
 * definition. The test checks the toolchain, boards, linker scripts and tools, then deletes the
 * boards folder. It expects an error message, and a log entry naming the missing path, under the
 * workspace metadata.
 */
package com.minetor.ide.model.factories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetor.ide.model.Board;
import com.minetor.ide.model.IObtainable;
import com.minetor.ide.model.LinkerScript;
import com.minetor.ide.model.Toolchain;
import com.minetor.ide.model.tools.Generic.Implementation;
import com.minetor.ide.model.tools.ITool;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.equinox.launcher.Framework;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DescriptorsTest {
    @Test
    void sdkDescriptorsAreFoundAndReadAndAMissingFolderIsReported(@TempDir Path ws, @TempDir Path sdk) throws Exception {
        System.setProperty("osgi.instance.area", ws.toString());
        Framework.start();
        // Only the first line of the triplet file is expected to count, so the arch is
        // "riscv-cc-elf" and the second line is not used.
        write(sdk.resolve("toolchain/riscv-cc-elf/bin/chipcraft-toolchain-triplet"), "riscv-cc-elf\nignored\n");
        // The expected prefix is the arch followed by a dash, "riscv-cc-elf-", which matches this
        // gcc file name.
        write(sdk.resolve("toolchain/riscv-cc-elf/bin/riscv-cc-elf-gcc"), "");
        // Only the debug baud rate is given, so the log UART is expected to read 0.
        write(sdk.resolve("boards/dev/board.properties"), "ARCH=riscv-cc-elf\nMCU=ccrv32\nDBG_BAUDRATE=115200\n");
        write(sdk.resolve("boards/dev/board.c"), "");
        write(sdk.resolve("linker/ccrv32.ld"), "");
        // The README sits beside the script but must not count, because exactly one linker script
        // is expected.
        write(sdk.resolve("linker/README"), "");
        write(sdk.resolve("tools/ccterm"), "");
        // The two tool files must give three tool types: the terminal, plus both the debug server
        // and the simulator.
        write(sdk.resolve("tools/dbgserver.py"), "");
        String root = sdk.toString();

        Toolchain.Implementation toolchain = (Toolchain.Implementation) read(IFactoryDescriptor.Type.TOOLCHAINS, root).get(0);
        assertEquals("riscv-cc-elf", toolchain.arch());
        assertEquals(sdk.resolve("toolchain/riscv-cc-elf").toString(), toolchain.path());
        assertEquals("riscv-cc-elf-", toolchain.prefix());

        List<Object> boards = read(IFactoryDescriptor.Type.BOARDS, root);
        Board.Implementation board = (Board.Implementation) boards.get(0);
        assertEquals(List.of("dev", "riscv-cc-elf", "ccrv32", 115200L, 0L), List.of(board.name(), board.arch(), board.mcu(),
            board.uart(Board.IO.DEBUG).baudrate(), board.uart(Board.IO.LOG).baudrate()));
        assertEquals(1, boards.size());

        List<Object> scripts = read(IFactoryDescriptor.Type.LINKER_SCRIPTS, root);
        assertEquals(1, scripts.size());
        assertEquals("riscv-cc-elf", ((LinkerScript.Implementation) scripts.get(0)).arch());

        Set<ITool.Type> tools = read(IFactoryDescriptor.Type.TOOLS, root).stream()
            .map(tool -> ((Implementation) tool).type()).collect(Collectors.toSet());
        assertEquals(Set.of(ITool.Type.TERMINAL, ITool.Type.DEBUG_SERVER, ITool.Type.DEBUG_SERVER_SIMULATOR), tools);

        // The paths are sorted in reverse so that children come before their parents, which lets
        // each folder be empty when it is deleted.
        Files.walk(sdk.resolve("boards")).sorted((a, b) -> b.compareTo(a)).forEach(path -> path.toFile().delete());
        Exception missing = assertThrows(Exception.class, () -> Generic.factory(IFactoryDescriptor.Type.BOARDS, root).definitions());
        assertEquals("boards directory doesn't exist in SDK", missing.getMessage());
        assertTrue(Files.readString(ws.resolve(".metadata/.log")).contains("boards directory doesn't exist in SDK: " + sdk.resolve("boards")));
    }

    /**
     * The product is made through its no-argument constructor, and each definition the factory
     * lists turns into one result, in order.
     */
    private static List<Object> read(IFactoryDescriptor.Type type, String sdk) throws Exception {
        IFactoryDescriptor factory = Generic.factory(type, sdk);
        IObtainable product = factory.product().getDeclaredConstructor().newInstance();
        List<Object> result = new ArrayList<>();
        for (com.minetor.ide.model.Path definition : factory.definitions()) {
            result.add(product.obtain(definition));
        }
        return result;
    }

    private static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        // The files are marked executable so that the toolchain and tool files look runnable.
        file.toFile().setExecutable(true);
    }
}
