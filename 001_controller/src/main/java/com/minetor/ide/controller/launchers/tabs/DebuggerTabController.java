/*
 * Writes the default JTAG device id and connection attributes into a launch configuration working
 * copy. Both values come from the activator's property store. The working copy is not saved here,
 * so persisting it is left to the caller.
 */
package com.minetor.ide.controller.launchers.tabs;

import com.minetor.ide.controller.Activator;
import com.minetor.ide.logging.Log;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class DebuggerTabController
{
    // ------------------------------------------------------------------------
    // constants
    // ------------------------------------------------------------------------

    private static final String ATTR_JTAG_DEVICE_ID   = "org.eclipse.cdt.debug.gdbjtag.core.jtagDeviceId";

    /**
     * These are property-store keys, not launch attribute names. The values stored under them are
     * what end up in the configuration.
     */
    private static final String JTAG_ID     = "ide.property.plugin.debugger.JTAG.id";
    private static final String CONNECTION  = "ide.property.plugin.controller.tab.launch.debugger.connection";

    // ------------------------------------------------------------------------
    // private methods block
    // ------------------------------------------------------------------------

    private DebuggerTabController()
    {
    }

    // ------------------------------------------------------------------------
    // public methods block
    // ------------------------------------------------------------------------

    public static void setDefaults(ILaunchConfigurationWorkingCopy configuration)
    {
        Log.debug("setting defaults");

        // set debugger connection defaults
        {
            // The property is read once for the log line and again for the attribute.
            Log.debug("set jtag device id: " + Activator.getProperties().getString(JTAG_ID));
            configuration.setAttribute(
                ATTR_JTAG_DEVICE_ID,
                Activator.getProperties().getString(JTAG_ID));

            Log.debug("set jtag device connection: " + Activator.getProperties().getString(CONNECTION));
            // The connection value is written unchanged, whatever the property store returns for
            // this key.
            configuration.setAttribute(
                "org.eclipse.cdt.debug.gdbjtag.core.connection",
                Activator.getProperties().getString(CONNECTION));
        }
    }
}
