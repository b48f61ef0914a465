// Stand-in for org.eclipse.cdt.debug.gdbjtag.ui.GDBJtagDSFDebuggerTab (CDT GDB JTAG UI), written from its callers.
package org.eclipse.cdt.debug.gdbjtag.ui;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;

/**
 * Debugger tab of GDB JTAG launches; the plug-in's tab supplies its controls and attributes.
 */
public abstract class GDBJtagDSFDebuggerTab extends AbstractLaunchConfigurationTab {
}
