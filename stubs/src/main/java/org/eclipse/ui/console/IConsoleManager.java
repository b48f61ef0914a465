// Stand-in for org.eclipse.ui.console.IConsoleManager (Eclipse console), written from its callers.
package org.eclipse.ui.console;

public interface IConsoleManager {
    IConsole[] getConsoles();

    /** Adds the consoles not added yet. */
    void addConsoles(IConsole[] consoles);

    /** Removes the consoles, closing their pages (the page participants are disposed) and input streams. */
    void removeConsoles(IConsole[] consoles);

    /** Shows the console's page, made with its page participants the first time. */
    void showConsoleView(IConsole console);
}
