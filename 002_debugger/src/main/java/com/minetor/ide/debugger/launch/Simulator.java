/*
 * Starts a simulator as a separate process and then continues with the inherited JTAG GDB launch.
 * The simulator command comes from the project's config and points at an S-record file derived
 * from the program path. The process is registered with the launch so it shows as a debug process,
 * and terminating the delegate also terminates it. The id and name are read from plugin
 * properties, and each lookup is logged.
 */
package com.minetor.ide.debugger.launch;

import com.minetor.ide.debugger.Activator;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Constants;
import com.minetor.ide.model.Path;
import com.minetor.ide.model.Project;
import com.minetor.ide.model.tools.Generic;
import com.minetor.ide.model.tools.ITool;

import java.util.List;

import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;

public class Simulator extends Launcher implements ILaunchDelegateMetadata {
    private static final String LABEL_PROPERTY = "ide.property.plugin.debugger.launch.simulator.label";

    private static final String TYPE_ID_PROPERTY = "ide.property.plugin.debugger.launch.simulator.type";
    private static final String    NAME_PROPERTY = "ide.property.plugin.debugger.launch.simulator";
    
    /**
     * Static counterpart of id(), so callers can get the id without an instance.
     */
    public static String ID() {
        String result = Activator.getProperties().getString(TYPE_ID_PROPERTY); 
        Log.debug("return id (static): " + result);
        
        return result;
    }	
    public static String NAME() {
    	String result = Activator.getProperties().getString(NAME_PROPERTY); 
        Log.debug("return name (static): " + result);
        
        return result;
    }    
    
    @Override
    public String   id() {
    	String result = Activator.getProperties().getString(TYPE_ID_PROPERTY); 
        Log.debug("return id: " + result);
        
        return result;
    }
    @Override
    public String name() {
        String result = Activator.getProperties().getString(NAME_PROPERTY); 
        Log.debug("return name: " + result);
        
        return result;
    }
    
	/**
	 * Returns the simulator command line, or null on any failure; launch() treats null as fatal. A
	 * launch that is not a GdbLaunch fails inside the first try and also yields null. The
	 * program's extension is replaced by the configured S-record extension, and the configured
	 * simulator tool builds the command around that file.
	 */
	private List<String> simulator(IProject project, String mode, ILaunch launch) {
	    List<String> result = null;
	    
        Path program = null;
        
	    try {
            program = Path.factory(((GdbLaunch)launch).getProgramPath());
        }
        catch(Exception e) {
	        Log.error("can't get program path, try backup", e);
	        
	        return null;
        }
	    Log.debug("returning simulator command for " + program.toOSString());
	    
	    // update extension
	    String srec = program.removeFileExtension().addFileExtension(Constants.get(Constants.Filetypes.SREC)).toOSString();
	        
	    // get simulator command from the config

        try {
            Config cfg = Config.factory(project, false);
            Generic.Implementation simulator = cfg.tool(ITool.Type.SIMULATOR);

            result = simulator.command(cfg, srec);
        }
        catch (Exception e) {
            Log.error("failed to get the simulator command", e);
            return null;
        }

        Log.debug("simulator command line: " + result);
        
	    return result;
	}
    @Override
	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
        Log.debug("launching");

        // start simulator

        List<String> command = null;
        
        // The same project lookup the launch uses for the GDB path: the configuration first, then
        // the generic project.
        IProject project = Project.get(config);
        if (project == null) {
            Log.debug("trying generic Project.get()");
            project = Project.get();
        }
        command = simulator(project, mode, launch);
        if (command == null) {
            Log.error("failed to get the simulator command");
            throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "failed to get the simulator command"));
        }
	    
        // The simulator starts before the inherited GDB launch runs. If it fails to start, the
        // launch is aborted with a CoreException and super.launch is never called.
        try {
            ProcessBuilder builder = new ProcessBuilder(command);

            Process process = builder.start();
            // Attaches the process to the launch under the label from properties; the handle is
            // kept so terminate() can stop it.
            this.simulator_ = DebugPlugin.newProcess(launch, process, Activator.getProperties().getString(LABEL_PROPERTY));
        }
        catch (Exception e) {
            Log.error("cannot start process", e);
            throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "cannot start process", e));
        }

        // continue launch
        
        super.launch(config, mode, launch, monitor);
	}
	
    /**
     * Null until launch() has started the process.
     */
    private IProcess simulator_;
    
    @Override
    public void terminate() throws DebugException {
        Log.debug("calling terminate from simulator launcher");

        // With no process started, only the inherited flag is cleared; otherwise the process is
        // stopped first.
        if (simulator_ != null)
            simulator_.terminate();
        
        super.terminate();
    }    
}
