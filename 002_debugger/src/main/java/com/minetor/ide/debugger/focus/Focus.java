/*
 * Provides a DSF session service that starts the external debug server process, records the port
 * GDB must connect to, and tracks which execution context is selected. During initialize it builds
 * the server command from the project configuration and user options, starts the process and
 * forwards its output to the log. Only after the base service is ready does it register itself
 * under IFocus, where other steps find it. Changing the selected execution context flushes memory
 * caches and fires a suspend event, and shutdown stops the server process and terminates the
 * launch if it still runs.
 */
package com.minetor.ide.debugger.focus;

import com.minetor.ide.debugger.Activator;
import com.minetor.ide.debugger.launch.Simulator;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Project;
import com.minetor.ide.model.io.Forwarder;
import com.minetor.ide.model.io.LogWriter;
import com.minetor.ide.model.io.ProcessReader;
import com.minetor.ide.model.tools.Debugger;
import com.minetor.ide.model.tools.IDebugger;
import com.minetor.ide.model.tools.ITool;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.model.DsfMemoryBlock;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.MIMemory;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.BundleContext;

public class Focus extends AbstractDsfService implements IFocus {
	private DsfSession session_;
	private IMIExecutionDMContext context_;
	private String debugport_;
	/**
	 * Started in initialize and destroyed in shutdown.
	 */
	private Process debugserver_;

	/**
	 * Clears the GDB memory service cache for the context and then every DSF memory block known to
	 * the platform, so values cached under the previous context are dropped.
	 */
	private void flush(IDMContext context) {
		Log.debug("flushing");
		var memoryService = getServicesTracker().getService(MIMemory.class);
		memoryService.flushCache(context);
		var memoryBlockMgr = DebugPlugin.getDefault().getMemoryBlockManager();

		for (var memoryBlock : memoryBlockMgr.getMemoryBlocks()) {
			if (memoryBlock instanceof DsfMemoryBlock) {
				var dsfMemBlock = (DsfMemoryBlock)memoryBlock;
                dsfMemBlock.clearCache();
                dsfMemBlock.handleMemoryChange(BigInteger.ZERO);
            }
        }
	}

	private void suspend() {
		Log.debug("suspending");
		// The event's source is the session object itself.
		DebugEvent event = new DebugEvent(getSession(), DebugEvent.SUSPEND);
		DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[]{ event });
	}

	@Override
	public void context(IDMContext context) {
		Log.debug("set context");
		IMIExecutionDMContext execution = DMContexts
				.getAncestorOfType(context, IMIExecutionDMContext.class);

		// Contexts with no execution ancestor are ignored, and selecting the current context again
		// does nothing, so flush and suspend run only on a real change.
		if (execution != null) {
			if (!Objects.equals(context_, execution)) {
				context_ = execution;
				flush(context_);
				suspend();
			}
		}
	}

	@Override
	public IMIExecutionDMContext context() {
		Log.debug("return context");
		return context_;
	}

	/**
	 * Builds the argument list for the debug server: the tool's own command for the config, plus
	 * the user's debug options after project variables are resolved. It returns null when the tool
	 * or its command cannot be obtained, which makes initialize fail.
	 */
	private List<String> debugserver(IProject project, Config cfg,
			ILaunchConfiguration launchConfiguration) {
		Log.debug("returning debug server command");
		List<String> result = null;

		boolean isJTAG = cfg.jtag();
		boolean isSimulation = false;
		// If the type can't be read, the launch is treated as not a simulation.
		try {
			var id = launchConfiguration.getType().getIdentifier();
			isSimulation = id.equals(Simulator.ID());
		} catch (Exception ex) {
			Log.error("failure getting launch configuration id", ex);
		}

		var which = ITool.Type.DEBUG_SERVER;

		if (isSimulation) {
			which = ITool.Type.DEBUG_SERVER_SIMULATOR;
		}

		// JTAG is checked last, so it wins over simulation: a JTAG config launched with the
		// simulator type still gets the JTAG server.
		if (isJTAG) {
			which = ITool.Type.DEBUG_SERVER_JTAG;
		}

		var userDebugOptions = cfg.userDebugOptions();

		// On failure the options are used unresolved.
		try {
			// carry out project variables substitution
			ICProjectDescription projectDescription = CCorePlugin.getDefault()
					.getProjectDescription(project);
			ICConfigurationDescription configDescription = projectDescription.getActiveConfiguration();
			userDebugOptions = CCorePlugin.getDefault().getCdtVariableManager()
					.resolveValue(userDebugOptions, null, null, configDescription);
		} catch (Exception ex) {
			Log.error("failure performing project variables substitution", ex);
		}

		try {
			var tool = cfg.tool(which);
			var debugger = (IDebugger)tool.actual();
			result = debugger.command(cfg);
			// Options are split on spaces; empty pieces, as from empty options or two spaces in a
			// row, add no argument.
			Arrays.stream(userDebugOptions.split(" ")).filter(option -> !option.isEmpty()).forEach(result::add);
		}
		catch (Exception ex) {
			Log.error("can't get debugger command", ex);
		}

		Log.debug("return debug server commad: " + result);
		return result;
	}

	public Focus(DsfSession session) {
		super(session);
		session_ = session;
	}
	
	@Override
	public void initialize(final RequestMonitor rm) {
		Log.debug("initialize");
		ILaunch launch = (ILaunch)session_.getModelAdapter(ILaunch.class);

		if (launch == null) {
			Log.error("can't get launch configuration");
			rm.setStatus(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "can't get launch configuration"));
			rm.done();
			return;
		}

		var launchConfiguration = launch.getLaunchConfiguration();
		IProject project = null;
		Config cfg = null;

		try {
			// A launch configuration with no project falls back to Project.get() without
			// arguments.
			project = Project.get(launchConfiguration);

			if (project == null) {
				project = Project.get();
			}

			cfg = Config.factory(project, false);
		} catch (Exception ex) {
			Log.error("failure getting project and its configuration", ex);
			rm.setStatus(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "failure getting project and its configuration", ex));
			rm.done();
			return;
		}

		var command = debugserver(project, cfg, launchConfiguration);
		if (command == null) {
			rm.setStatus(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "can't get debugger command"));
			rm.done();
			return;
		}
		// The port is the argument right after the connection option in the command; GDB later
		// connects to it through debugport().
		debugport_ = command.get(command.indexOf(Debugger.option(Debugger.Option.CONNECTION)) + 1);
		Log.debug("found communication port: " + debugport_);
		ProcessBuilder builder = new ProcessBuilder(command);

		try {
			this.debugserver_ = builder.start();
		} catch (Exception ex) {
			Log.error("cannot start process", ex);
			rm.setStatus(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "cannot start process", ex));
			rm.done();
			return;
		}

		// Two threads, one per stream: stdout goes to the log at debug level and stderr at error
		// level. shutdown only refuses new tasks, so both forwarders keep running until their
		// streams end.
		var pool = Executors.newFixedThreadPool(2);
		pool.execute(Forwarder.factory("stdout", LogWriter.factory(Log.Severity.DEBUG),
				ProcessReader.factory(this.debugserver_, ProcessReader.Stream.STDOUT)));
		pool.execute(Forwarder.factory("stderr", LogWriter.factory(Log.Severity.ERROR),
				ProcessReader.factory(this.debugserver_, ProcessReader.Stream.STDERR)));
		pool.shutdown();

		// Registration under the IFocus name happens only after the base service initializes
		// successfully; on failure the wrapping monitor passes the error on to rm.
		super.initialize(new ImmediateRequestMonitor(rm) {
			@Override
			protected void handleSuccess() {
				register(new String[]{ IFocus.class.getName() }, new Hashtable<String, String>());
				rm.done();
			}
		});
	}
	
	@Override
	public void shutdown(RequestMonitor rm) {
		Log.debug("shutdown");
		// The server is stopped before the launch is terminated and the service unregistered.
		debugserver_.destroy();
		ILaunch launch = (ILaunch)session_.getModelAdapter(ILaunch.class);

		// Only a launch that allows termination and is still running gets terminated; errors are
		// logged and shutdown continues.
		if (launch.canTerminate() && !launch.isTerminated()) {
            try { 
				launch.terminate();
			} catch (Exception ex) {
				Log.error("can't terminate the launch", ex);
			}
        }

		unregister();
		super.shutdown(rm);
	}
	
	/**
	 * Used by the base service when registering and unregistering this service.
	 */
	@Override
	protected BundleContext getBundleContext() {
		return Activator.getDefault().getBundle().getBundleContext();
	}

	public String debugport() {
		return debugport_;
	}
}
