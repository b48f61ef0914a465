/*
 * Startup tab on top of the CDT GDB JTAG startup tab that sets defaults in two steps. The
 * superclass sets its defaults first, then StartupTabController applies values from the project's
 * SDK Config to the same working copy.
 */
package com.minetor.ide.view.launchers.tabs;

import com.minetor.ide.controller.launchers.tabs.StartupTabController;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Project;

import org.eclipse.cdt.debug.gdbjtag.ui.GDBJtagStartupTab;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class Startup extends GDBJtagStartupTab {

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc) {
	Log.debug("set defaults");
	super.setDefaults(wc);
	/* Get project's configuration */
	Config cfg = null;
	try {
	    IProject project = Project.get(wc);
	    // Falls back to the generic project when the working copy names none.
	    if (project == null) {
		project = Project.get();
	    }
	    cfg = Config.factory(project, false);
	} catch (Exception e) {
	    Log.error("can't get project's SDK config", e);
	}
	// If no project or Config was found, only the superclass defaults remain.
	if (cfg != null) {
	    StartupTabController.setDefaults(cfg, wc);
	}
    }

}
