// Stand-in for org.eclipse.cdt.managedbuilder.core.ManagedBuildManager (CDT managed build), written from its callers.
package org.eclipse.cdt.managedbuilder.core;

import java.util.concurrent.ThreadLocalRandom;

import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public final class ManagedBuildManager {
    private ManagedBuildManager() {
    }

    /** The GNU cross toolchain (ToolChain.GNU_CROSS_ID) is the only one known. */
    public static IToolChain getExtensionToolChain(final String id) {
        return ToolChain.GNU_CROSS_ID.equals(id) ? new ToolChain() : null;
    }

    public static String calculateChildId(final String superId, final String suffix) {
        return superId + "." + (suffix != null ? suffix : Integer.toString(ThreadLocalRandom.current().nextInt(Integer.MAX_VALUE)));
    }

    public static IManagedBuildInfo createBuildInfo(final IProject project) {
        return getBuildInfo(project);
    }

    public static IManagedBuildInfo getBuildInfo(final IProject project) {
        return new IManagedBuildInfo() {
            @Override
            public void setManagedProject(final ManagedProject managedProject) {
                // the configurations made on it store themselves
            }

            @Override
            public IConfiguration getDefaultConfiguration() {
                return Configuration.load(project);
            }
        };
    }

    /** Sets the option of the configuration's toolchain or tool; the value is stored with the configuration. */
    public static IOption setOption(final IConfiguration cfg, final IHoldsOptions holder, final IOption option, final String value)
                  throws CoreException {
        ((Configuration) cfg).set(ToolChain.key(option), value);
        return option;
    }

    public static void setToolCommand(final IConfiguration cfg, final ITool tool, final String command) throws CoreException {
        ((Configuration) cfg).set(ToolChain.commandKey(tool), command);
    }
}
