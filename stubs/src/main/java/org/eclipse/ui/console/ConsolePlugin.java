// Stand-in for org.eclipse.ui.console.ConsolePlugin (Eclipse console), written from its callers.
package org.eclipse.ui.console;

public final class ConsolePlugin {
    private static final ConsolePlugin plugin_ = new ConsolePlugin();

    private final ConsoleManager manager_ = new ConsoleManager();

    private ConsolePlugin() {
    }

    public static ConsolePlugin getDefault() {
        return plugin_;
    }

    /** A ConsoleManager, whose getPage gives the host a shown console's page. */
    public IConsoleManager getConsoleManager() {
        return manager_;
    }
}
