// Stand-in for org.eclipse.ui.console.IConsole (Eclipse console), written from its callers.
package org.eclipse.ui.console;

public interface IConsole {
    String getName();
}
