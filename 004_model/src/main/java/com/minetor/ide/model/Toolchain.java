/*
 * Describes a cross toolchain found through a descriptor file, and turns it into tool executable
 * paths, a compiler-matching regex and per-tool flag strings. obtain reads the architecture from
 * the descriptor's first line and takes the bin directory and root from where the descriptor sits,
 * producing an Implementation bound to this Toolchain. Implementation then combines that
 * architecture with the static tool-name and flag tables. Those tables are built once in the
 * static initializer, shared by every instance and never changed afterwards.
 */
package com.minetor.ide.model;

import com.minetor.ide.logging.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Serializable;
import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;

public class Toolchain implements IObtainable, Serializable {

    /**
     * Tool name appended after the architecture prefix. LINKER maps to the same name as GCC, so
     * linking runs through the compiler driver.
     */
    private static final ImmutableMap<Components, String> postfix_;
    private static final ImmutableMap<Flags, String> gcc_flags_;
    private static final ImmutableMap<Flags, String> gdb_flags_;
    private static final ImmutableMap<Flags, String> objcopy_flags_;
    private static final ImmutableMap<Flags, String> size_flags_;
    private static final ImmutableMap<Flags, String> assembler_flags_;
    private static final ImmutableMap<Flags, String> linker_flags_;
    private static final ImmutableMap<Flags, String> make_flags_;
    /**
     * Two-level lookup behind flags(Components, Flags). Every component is registered, and each
     * inner table holds all five Flags keys, with empty strings where a tool takes nothing. So
     * lookups with non-null enum values never return null.
     */
    private static final ImmutableMap<Components, ImmutableMap<Flags, String>> components_flags_;
    private static final String PREFIX_JOINER = "-";

    static {
        Map<Components, String> postfixMap = new HashMap<>();
        postfixMap.put(Components.GCC, "gcc");
        postfixMap.put(Components.GDB, "gdb");
        postfixMap.put(Components.OBJCOPY, "objcopy");
        postfixMap.put(Components.SIZE, "size");
        postfixMap.put(Components.ASSEMBLER, "as");
        postfixMap.put(Components.LINKER, "gcc");
        postfixMap.put(Components.MAKE, "make");
        postfix_ = Maps.immutable.withAll(postfixMap);
        Map<Flags, String> gccFlagsMap = new HashMap<>();
        gccFlagsMap.put(Flags.OPTIMIZATION, "gnu.c.optimization.level.size");
        gccFlagsMap.put(Flags.COMPILATION, "-fdata-sections -ffunction-sections");
        gccFlagsMap.put(Flags.DEBUGGING, "gnu.c.debugging.level.max");
        gccFlagsMap.put(Flags.LINKING, "");
        gccFlagsMap.put(Flags.DEFAULT, "");
        gcc_flags_ = Maps.immutable.withAll(gccFlagsMap);
        Map<Flags, String> gdbFlagsMap = new HashMap<>();
        gdbFlagsMap.put(Flags.OPTIMIZATION, "");
        gdbFlagsMap.put(Flags.COMPILATION, "");
        gdbFlagsMap.put(Flags.DEBUGGING, "");
        gdbFlagsMap.put(Flags.LINKING, "");
        gdbFlagsMap.put(Flags.DEFAULT, "");
        gdb_flags_ = Maps.immutable.withAll(gdbFlagsMap);
        Map<Flags, String> objcopyFlagsMap = new HashMap<>();
        objcopyFlagsMap.put(Flags.OPTIMIZATION, "");
        objcopyFlagsMap.put(Flags.COMPILATION, "");
        objcopyFlagsMap.put(Flags.DEBUGGING, "");
        objcopyFlagsMap.put(Flags.LINKING, "");
        objcopyFlagsMap.put(Flags.DEFAULT, "-O srec");
        objcopy_flags_ = Maps.immutable.withAll(objcopyFlagsMap);
        Map<Flags, String> sizeFlagsMap = new HashMap<>();
        sizeFlagsMap.put(Flags.OPTIMIZATION, "");
        sizeFlagsMap.put(Flags.COMPILATION, "");
        sizeFlagsMap.put(Flags.DEBUGGING, "");
        sizeFlagsMap.put(Flags.LINKING, "");
        sizeFlagsMap.put(Flags.DEFAULT, "");
        size_flags_ = Maps.immutable.withAll(sizeFlagsMap);
        Map<Flags, String> assemblerFlagsMap = new HashMap<>();
        assemblerFlagsMap.put(Flags.OPTIMIZATION, "");
        assemblerFlagsMap.put(Flags.COMPILATION, "");
        assemblerFlagsMap.put(Flags.DEBUGGING, "");
        assemblerFlagsMap.put(Flags.LINKING, "");
        assemblerFlagsMap.put(Flags.DEFAULT, "-c");
        assembler_flags_ = Maps.immutable.withAll(assemblerFlagsMap);
        Map<Flags, String> linkerFlagsMap = new HashMap<>();
        linkerFlagsMap.put(Flags.OPTIMIZATION, "");
        linkerFlagsMap.put(Flags.COMPILATION, "");
        linkerFlagsMap.put(Flags.DEBUGGING, "");
        linkerFlagsMap.put(Flags.LINKING, "-Wl,--gc-sections");
        // The linker's DEFAULT entry is the option that flags(LinkerScript.Implementation) places
        // directly in front of the quoted script path.
        linkerFlagsMap.put(Flags.DEFAULT, "-T");
        linker_flags_ = Maps.immutable.withAll(linkerFlagsMap);
        Map<Flags, String> makeFlagsMap = new HashMap<>();
        makeFlagsMap.put(Flags.OPTIMIZATION, "");
        makeFlagsMap.put(Flags.COMPILATION, "");
        makeFlagsMap.put(Flags.DEBUGGING, "");
        makeFlagsMap.put(Flags.LINKING, "");
        makeFlagsMap.put(Flags.DEFAULT, "");
        make_flags_ = Maps.immutable.withAll(makeFlagsMap);
        Map<Components, ImmutableMap<Flags, String>> componentsFlagsMap = new HashMap<>();
        componentsFlagsMap.put(Components.GCC, gcc_flags_);
        componentsFlagsMap.put(Components.GDB, gdb_flags_);
        componentsFlagsMap.put(Components.OBJCOPY, objcopy_flags_);
        componentsFlagsMap.put(Components.SIZE, size_flags_);
        componentsFlagsMap.put(Components.ASSEMBLER, assembler_flags_);
        componentsFlagsMap.put(Components.LINKER, linker_flags_);
        componentsFlagsMap.put(Components.MAKE, make_flags_);
        components_flags_ = Maps.immutable.withAll(componentsFlagsMap);
    }

    public enum Components {
        GCC, GDB, OBJCOPY, SIZE, ASSEMBLER, LINKER, MAKE
    }

    public enum Flags {
        OPTIMIZATION, COMPILATION, DEBUGGING, LINKING, DEFAULT
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing Toolchain. Its fields are
     * filled only by obtain, because the private constructor sets nothing.
     */
    public class Implementation implements IArch, Serializable {

        private String arch_;
        private String bindir_, path_;

        private Implementation() {};

        @Override
        public String arch() {
            return arch_;
        }

        public String bindir() {
            return bindir_;
        }

        public String path() {
            return path_;
        }

        /**
         * Builds a regex for compiler command names, with an optional surrounding quote and any
         * leading text. With arch "arm-none-eabi" it matches arm-none-eabi-gcc, -cc, -g++ and
         * -c++.
         */
        public String pattern() {
            return new StringBuilder("\"?.*")
                    .append(arch_).append(PREFIX_JOINER).append("((g?cc)|([gc]\\+\\+))")
                    .append("\"?").toString();
        }

        public String prefix() {
            return new StringBuilder().append(arch_)
                    .append(PREFIX_JOINER).toString();
        }

        /**
         * MAKE is looked up without the architecture prefix, while every other tool gets arch plus
         * "-". For example, ASSEMBLER with arch "arm-none-eabi" gives arm-none-eabi-as, followed
         * by whatever Constants.exe() returns, appended under bindir.
         */
        public String component(Components bin) {
            String prefix = null;
            switch (bin) {
            case MAKE:
                prefix = "";
                break;
            default:
                prefix = prefix();
                break;
            }
            String binary = new StringBuilder().append(prefix).append(postfix_.get(bin)).append(Constants.exe()).toString();
            Path target = Path.factory(bindir_);
            String result = target.append(binary).toOSString();
            Log.debug("returning component: " + result);
            return result;
        }

        public String flags(Components bin, Flags flag) {
            return components_flags_.get(bin).get(flag);
        }

        /**
         * A null script yields an empty string. Otherwise the quoted path follows the option with
         * no space, so script path /x/a.ld gives -T"/x/a.ld".
         */
        public String flags(LinkerScript.Implementation ld) {
            String result = "";
            if (ld != null)
                result = new StringBuilder()
                .append(flags(Components.LINKER, Flags.DEFAULT))
                .append("\"").append(ld.path()).append("\"").toString();
            return result;
        }

        @Override
        public String toString() {
            return path_;
        }

    }

    @Override
    public Class<Implementation> implementation() {
        return Implementation.class;
    }

    /**
     * Only the descriptor's first line is read, and it becomes the architecture. Both directories
     * are derived from the descriptor's own location rather than from its contents.
     */
    @Override
    public Implementation obtain(Path descriptor) throws Exception {
        Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " from " + descriptor.toOSString());
        Implementation result = new Implementation();
        BufferedReader reader = new BufferedReader(new FileReader(descriptor.toFile()));
        result.arch_ = reader.readLine();
        Log.debug("found toolchain arch: " + result.arch_);
        reader.close();
        // For descriptor /opt/tc/bin/desc, bindir becomes /opt/tc/bin (where component() looks for
        // tools) and path becomes /opt/tc (returned by toString).
        result.bindir_ = descriptor.removeLastSegments(1).toOSString();
        result.path_ = descriptor.removeLastSegments(2).toOSString();
        return result;
    }

}
