/*
 * Fills the GDB JTAG startup attributes of a launch configuration working copy, then saves it.
 * Reset, halt and resume are turned on only when the configuration type is the simulator or the
 * project's Config reports JTAG. The image is never loaded, and execution stops at "main". cfg
 * must be non-null, because cfg.jtag() is called without a check.
 */
package com.minetor.ide.controller.launchers.tabs;

import com.minetor.ide.debugger.launch.Simulator;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class StartupTabController
{
    // ------------------------------------------------------------------------
    // constants
    // ------------------------------------------------------------------------

    private static final String BREAKPOINT  = "main";

    private static final Integer NO_DELAY   = 0;

    // ------------------------------------------------------------------------
    // private methods block
    // ------------------------------------------------------------------------

    private StartupTabController()
    {
    }

    // ------------------------------------------------------------------------
    // public methods block
    // ------------------------------------------------------------------------

    public static void setDefaults(Config cfg, ILaunchConfigurationWorkingCopy configuration)
    {
        Log.debug("setting defaults");

        // Starting from an empty string means a failed type lookup gives sim false rather than a
        // NullPointerException at the comparison below.
        String id = "";
        try {
            id = configuration.getType().getIdentifier();
        } catch (Exception e) {
            Log.error("can't get launch configuration type identifier", e);
        }

        // Example: a simulator-type configuration sets reset, halt and resume to true even when
        // cfg.jtag() is false. A non-simulator type with cfg.jtag() false sets all three to false.
        boolean sim  = id.equals(Simulator.ID());
        boolean jtag = cfg.jtag();

        // set initialization commands
        {
            // set no delay
            configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.delay", NO_DELAY);

            // set reset
            configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doReset",
                sim ||
                jtag);

            // set halt
            configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doHalt",
                sim ||
                jtag);

            // don't load the image
            configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadImage",
                false);

            // set stop condition
            configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", true);
            // The breakpoint name only takes effect together with setStopAt being true.
            configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt",     BREAKPOINT);

            // set resume
            configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume",
                sim ||
                jtag);
        }

        try {
            // The working copy is saved after all the attributes above are set. A failed save is
            // only logged and not rethrown, so the caller gets no signal that the changes were not
            // persisted.
            configuration.doSave();
        } catch (Exception e) {
            Log.error("can't save configration", e);
        }
    }
}
