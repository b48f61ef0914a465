// Stand-in for org.eclipse.ui.console.IConsoleConstants (Eclipse console), written from its callers.
package org.eclipse.ui.console;

public interface IConsoleConstants {
    /** The group of a console page's tool bar where launch actions go. */
    String LAUNCH_GROUP = "launchGroup";
}
