package com.minetor.ide.controller.launchers.shortcuts;

import com.minetor.ide.controller.launchers.Namer;
import com.minetor.ide.controller.launchers.tabs.DebuggerTabController;
import com.minetor.ide.controller.launchers.tabs.StartupTabController;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Constants;

import java.lang.invoke.MethodHandles;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Used to obtain a launch configuration of required type for a given project.
 * If the required launch configuration already exists, it will be reused.
 * Otherwise, a new one will be created.
 */
public class LaunchConfigurationObtainer
{
    // ------------------------------------------------------------------------
    // fields block
    // ------------------------------------------------------------------------

    private ILaunchConfiguration config_;

    // ------------------------------------------------------------------------
    // public methods block
    // ------------------------------------------------------------------------

    public static LaunchConfigurationObtainer factory(
        IProject project,
        String   mode,
        String   id,
        String   name
        )
    {
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());

        LaunchConfigurationObtainer result = new LaunchConfigurationObtainer();
        ILaunchConfiguration config = null;

        // firstly, search for already existing configuration
        try
        {
            config = find(project, mode, id);
        }
        catch (Exception e)
        {
            Log.error("failure searching for launch configuration", e);
        }

        // if we didn't find it - create a new one
        if (config == null)
        {
            // Runs when the search found nothing and also when it threw, so a failed search still
            // yields a new configuration.
            try
            {
                Log.debug("creating new launch configuration");

                // will automatically save newly created configuration
                config = new_(project, mode, id, name);
            }
            catch (Exception e)
            {
                Log.error("unable to create new launch configuration" +
                    " for project: " +
                    project.getName(),
                    e);
            }
        }

        // The configuration stays null when both the search and the creation failed, so obtain()
        // can return null.
        result.config_ = config;
        return result;
    }

    public ILaunchConfiguration obtain()
    {
        return config_;
    }

    // ------------------------------------------------------------------------
    // private methods block
    // ------------------------------------------------------------------------

    private LaunchConfigurationObtainer()
    {
    }

    /**
     * Returns the first matching configuration in launch manager order, or null when none matches.
     */
    private static ILaunchConfiguration find(
        IProject project,
        String   mode,
        String   id
        ) throws Exception
    {
        Log.debug("find launch configuration");
        ILaunchConfiguration result = null;

        ILaunchManager        mgr     = DebugPlugin.getDefault().getLaunchManager();
        ILaunchConfiguration configs[] = mgr.getLaunchConfigurations();
        for (ILaunchConfiguration c : configs)
        {
            if (match(c, project, mode, id))
            {
                Log.debug("found a match: " + c.getName());
                result = c;
                break;
            }
        }

        return result;
    }

    /**
     * Matches on the exact type instance, a mode the type supports, and the project being equal
     * to the first mapped resource. Configurations with no mapped resources never match, so only
     * those set up by init_ (or similar) are reused.
     */
    private static boolean match(
        ILaunchConfiguration config,
        IProject             project,
        String               mode,
        String               id
        ) throws Exception
    {
        boolean result = false;
        // get target launch configuration type
        ILaunchManager             mgr          = DebugPlugin.getDefault().getLaunchManager();
        ILaunchConfigurationType   configType   = mgr.getLaunchConfigurationType(id);

        IResource[] mappedResources = config.getMappedResources();
        result =
            mappedResources != null &&
            mappedResources.length > 0 &&
            config.getType() == configType                                 &&
            configType.supportsMode(mode)                                  &&
            project.equals(mappedResources[0]);

        {
            Log.debug("found matching configuration?: " + result);
        }
        return result;
    }

    /**
     * Creates new launch configuration
     * @param project IProject
     * @param mode String ("run" or "debug")
     * @param id String identifier
     * @param name String name of the launch delegate
     * @return ILaunchConfiguration created launch configuration
     * @exception Exception
     */
    private static ILaunchConfiguration new_(
        IProject project,
        String   mode,
        String   id,
        String   name
        ) throws Exception
    {
        Log.debug("create new launch configuration");
        ILaunchConfiguration result = null;

        ILaunchManager    mgr   = DebugPlugin.getDefault().getLaunchManager();
        // The manager turns the formatted name into one not already in use, so repeated creation
        // does not clash.
        String            name_ = mgr.generateLaunchConfigurationName(Namer.format(project.getName(), name, mode));
        ILaunchConfigurationType type  = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(id);
        // A null container stores the configuration locally in the workspace rather than in a
        // project file.
        ILaunchConfigurationWorkingCopy wc = type.newInstance(null, name_);

        // Attributes must be set before doSave, since the saved configuration is what callers
        // receive.
        init_(wc, project);
        result = wc.doSave();

        return result;
    }

    /**
     * Modifies (initializes) a freshly created launch configuration's settings
     * @param wc ILaunchConfigurationWorkingCopy
     * @param project IProject
     * @exception Exception
     */
    private static void init_(
        ILaunchConfigurationWorkingCopy wc,
        IProject                        project
        ) throws Exception
    {
        Log.debug("initialize new launch configuration");

        // attach resources being debugged
        wc.setContainer(null);
        // This mapping is what match() checks, so find() can reuse this configuration later.
        wc.setMappedResources(new IResource[] {project});

        // set CDT project attribute and launch in background
        wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", project.getName());
        wc.setAttribute("org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND", true);

        // set program path unless one is already present
        String currentProgramName = wc.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "");
        // A fresh working copy has no program name, so this normally runs; the path is the build
        // directory followed by the project name, used both as program and symbols file.
        if (currentProgramName.isEmpty()) {
	        final String programPath = Path.EMPTY
	        		.append(Constants.builddir())
	        		.append(project.getName())
	        		.toOSString();
	        Log.debug("launch configuration program path: " + programPath);

	        wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", programPath);
	    	wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", programPath);
        }

        // initialize main launch configuration tabs
        DebuggerTabController.setDefaults(wc);
        // Startup defaults are skipped if the SDK config cannot be read; debugger defaults are
        // already set. StartupTabController also saves the working copy, before new_ saves it
        // again.
        try {
	        Config cfg = Config.factory(project, false);
            StartupTabController.setDefaults(cfg, wc);
        } catch (Exception e) {
            Log.error("can't get project's SDK config", e);
        }
    }
}
