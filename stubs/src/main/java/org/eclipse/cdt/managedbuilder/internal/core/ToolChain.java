// Stand-in for org.eclipse.cdt.managedbuilder.internal.core.ToolChain (CDT managed build), written from its callers.
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.language.settings.providers.GCCBuildCommandParser;

/**
 * The GNU cross toolchain: its own options and its tools with theirs. Option values and tool
 * commands live in the properties given (those of a configuration), keyed by key/commandKey.
 */
public class ToolChain implements IToolChain {
    public static final String GNU_CROSS_ID = "cdt.managedbuild.toolchain.gnu.cross.base";

    private static final String[] OPTIONS = {
        "cdt.managedbuild.option.gnu.cross.prefix",
        "cdt.managedbuild.option.gnu.cross.path"
    };

    /** Each tool: id, superclass id, default command, then its option ids. */
    private static final String[][] TOOLS = {
        {"cdt.managedbuild.tool.gnu.cross.c.compiler", "cdt.managedbuild.tool.gnu.c.compiler", "gcc",
            "gnu.c.compiler.option.optimization.level", "gnu.c.compiler.option.optimization.flags",
            "gnu.c.compiler.option.debugging.level"},
        {"cdt.managedbuild.tool.gnu.cross.assembler", "cdt.managedbuild.tool.gnu.assembler", "as",
            "gnu.both.asm.option.flags"},
        {"cdt.managedbuild.tool.gnu.cross.c.linker", "cdt.managedbuild.tool.gnu.c.linker", "gcc",
            "gnu.c.link.option.ldflags"}
    };

    private final Properties values_;

    public ToolChain() {
        this(new Properties());
    }

    public ToolChain(final Properties values) {
        values_ = values;
    }

    public static String key(final IOption option) {
        return ((Option) option).key_;
    }

    public static String commandKey(final ITool tool) {
        return "command." + tool.getId();
    }

    @Override
    public String getId() {
        return GNU_CROSS_ID;
    }

    @Override
    public IOption getOptionBySuperClassId(final String superClassId) {
        // An option is found here only by one of the exact ids listed, while CDT also walks up
        // each option's superclass chain.
        return List.of(OPTIONS).contains(superClassId) ? new Option(GNU_CROSS_ID, superClassId) : null;
    }

    @Override
    public ITool[] getToolsBySuperClassId(final String superClassId) {
        List<ITool> result = new ArrayList<>();
        for (String[] tool : TOOLS) {
            if (tool[0].equals(superClassId) || tool[1].equals(superClassId)) {
                // Only the tool's own id and its direct superclass id match here; CDT's toolchain
                // also matches ids further up a tool's superclass chain.
                result.add(new Tool(tool));
            }
        }
        return result.toArray(new ITool[0]);
    }

    @Override
    public String getDefaultLanguageSettingsProviderIds() {
        return GCCBuildCommandParser.ID;
    }

    private final class Tool implements ITool {
        private final String[] definition_;

        Tool(final String[] definition) {
            definition_ = definition;
        }

        @Override
        public String getId() {
            return definition_[0];
        }

        @Override
        public IOption getOptionBySuperClassId(final String superClassId) {
            return List.of(definition_).subList(3, definition_.length).contains(superClassId) ? new Option(getId(), superClassId) : null;
        }

        @Override
        public String getToolCommand() {
            return values_.getProperty(commandKey(this), definition_[2]);
        }

        @Override
        public String toString() {
            return getId();
        }
    }

    private final class Option implements IOption {
        private final String id_;
        private final String key_;

        Option(final String holder, final String id) {
            id_ = id;
            key_ = "option." + holder + "/" + id;
        }

        @Override
        public Object getValue() {
            // Null when no value was set, whereas a CDT option falls back to its superclass's
            // value or its default value.
            return values_.getProperty(key_);
        }

        @Override
        public String toString() {
            return id_ + "=" + getValue();
        }
    }
}
