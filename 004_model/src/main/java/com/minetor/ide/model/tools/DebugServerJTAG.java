/*
 * Wraps a native JTAG debug-server executable as an ITool. factory requires the descriptor's
 * runtime to be NONE and the file to be executable. command builds the launch list from the
 * runtime string, the executable and a free port for the connection flag, with no UART or MCU
 * settings, and appends user arguments when given.
 */
package com.minetor.ide.model.tools;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Path;
import com.minetor.ide.model.Runtime;
import com.minetor.ide.model.factories.ToolFactoryDescriptor;
import com.minetor.ide.model.net.Port;

import java.io.File;
import java.io.Serializable;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

public class DebugServerJTAG extends Debugger implements ITool, Serializable{
	private Runtime runtime_;
	private Path path_;
	
	private DebugServerJTAG() {
		super();
	}
	
	/**
	 * Always returns an empty string. command below calls Debugger.option by class name, so its
	 * flags come from Debugger's table and not from here.
	 */
	public static String option(Debugger.Option option) { return ""; }
	
	public static DebugServerJTAG factory(Path path) throws Exception {
		Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " from " + path.toOSString());
		
		DebugServerJTAG actual = new DebugServerJTAG();
		
		actual.runtime_ =
			Runtime.factory(ToolFactoryDescriptor.runtime(Type.DEBUG_SERVER_JTAG));
		
		// Runtime NONE goes with the file being run directly, which is why the check below is for
		// execute rather than read permission.
		if (actual.runtime_.type() != Runtime.Type.NONE) {
			Log.error("unexpected runtime: " + actual.runtime_);
			throw new Exception("unexpected runtime");
		}
		
		actual.path_ = path;
		
		File file = new File(actual.path_.toOSString());
		if (!file.canExecute()) {
			Log.error(path + " not executable");
			throw new Exception(path + " not executable");
		}
		
		return actual;
	}
	
	@Override
	public Type type() {
		return Type.DEBUG_SERVER_JTAG;
	}

	@Override
	public Runtime runtime() {
		return runtime_;
	}

	@Override
	public Path path() {
		return path_;
	}
	
	@Override
	public List<String> command(Config cfg) {
		List<String> options = new ArrayList<String>();
		options.add(runtime_.get(cfg));
		options.add(path_.toOSString());
		// The result is runtime string, executable, -g, port. If the runtime string is null or
		// empty, removeIf drops it and the list starts with the executable.
		options.add(Debugger.option(Option.CONNECTION));
		options.add(Integer.toString(Port.unused()));
		options.removeIf(item -> item == null || item.isEmpty());
		
		Log.debug("return debug options: " + options);

		return options;
	}
	
	@Override
	public List<String> command(Config cfg, String arguments) {
		Log.debug("using user arguments " + arguments);
		
		List<String> options = command(cfg);
		// User arguments go last, as a single unsplit element.
		if (null != arguments && !arguments.isEmpty()) {
			options.add(arguments);
		}
		options.removeIf(item -> item == null || item.isEmpty());
		
		Log.debug("return debug options: " + options);
		
		return options;
	}
}
