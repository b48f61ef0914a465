package com.minetor.ide.view.launchers.tabs;

import com.minetor.ide.controller.launchers.Namer;
import com.minetor.ide.controller.launchers.tabs.MainTabController;
import com.minetor.ide.logging.Log;

import java.lang.invoke.MethodHandles;
import java.util.Set;

import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.launch.ui.CMainTab2;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Main tab that names new configurations through Namer.format and makes the names unique through
 * the launch manager.
 */
public class Main extends CMainTab2 {

    public Main() {
	Log.debug("construct " + MethodHandles.lookup().lookupClass().getSimpleName());
    }
 
    public Main(int flags) {
	super(flags);
	Log.debug("construct " + MethodHandles.lookup().lookupClass().getSimpleName() + " with flags: " + flags);
    }
 
    /**
     * Naming order: project name if the element resolves to a project, then binary name, then a
     * dialog-generated name.
     */
    @Override
    protected void initializeProgramName(ICElement cElement, ILaunchConfigurationWorkingCopy config) {
	ICElement work = cElement;
	boolean renamed = false;
	IBinary binary = null;
	/* here is attempt to detect binary file */
	if (work instanceof IBinary) {
	    binary = (IBinary)work;
	} else {
	    // A non-binary element is replaced by its C project. A binary is taken only when the
	    // project has exactly one; none or several leave binary null.
	    work = work.getCProject();
	    if (work instanceof ICProject) {
		IBinary[] binarys = getBinaryFiles((ICProject)work);
		if (binarys != null && binarys.length == 1) {
		    binary = binarys[0];
		}
	    }
	}
	if (work instanceof ICProject) {
	    IProject project = work.getCProject().getProject();
	    String name = project.getName();
	    String delegate = MainTabController.getDelegateName(config);
	    String mode = getLaunchConfigurationDialog().getMode();
	    ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
	    /* we use our own formatting */
	    name = Namer.format(name, delegate, mode);
	    // Makes the name unique among existing launch configurations.
	    name = launchManager.generateLaunchConfigurationName(name);
	    config.rename(name);
	    renamed = true;
	}
	/* we need store program name
	 * as binary path and we can also expect 
	 * program name because we have binary
	 *  -- program name is the binary name */
	if (binary != null) {
	    // The program is stored as a project-relative path, even when the configuration was
	    // already named after the project.
	    String path = binary.getResource().getProjectRelativePath().toOSString();
 	    config.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, path);
 	    if (renamed == false) {
 		String name = binary.getElementName();
 		int index = name.lastIndexOf('.');
 		// index > 0 keeps names that start with a dot whole: "app.elf" becomes "app", ".hidden"
 		// stays as it is.
 		if (index > 0) {
 		    name = name.substring(0, index);
 		}
 		String delegate = MainTabController.getDelegateName(config);
 		String mode = getLaunchConfigurationDialog().getMode();
 		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
 		name = Namer.format(name, delegate, mode);
 		name = launchManager.generateLaunchConfigurationName(name);
 		Log.debug("calculated program name: " + name);
 		config.rename(name);
 		renamed = true;
 	    }
	}
	/* renaming (if not done yet) is done via 
	 * generation of new launch configuration name,
	 * which can be done via delegate provided name
	 * like it is designed to work;
	 * but we can't do that W/O our own wrapping */
	if (renamed == false) {
	    // This fallback formats the name with the config's full set of modes, not the dialog's
	    // current mode.
	    String name = getLaunchConfigurationDialog().generateName(work.getCProject().getElementName());
	    String delegate = MainTabController.getDelegateName(config);
	    Set<String> modes = MainTabController.getModes(config);
	    ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
	    name = Namer.format(name, delegate, modes);
	    name = launchManager.generateLaunchConfigurationName(name);
	    Log.debug("calculated program name: " + name);
	    config.rename(name);
	}
    }
}
