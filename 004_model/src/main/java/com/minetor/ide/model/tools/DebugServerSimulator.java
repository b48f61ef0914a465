/*
 * Wraps a Python debug-server script that reads from the simulator instead of a board. factory
 * checks for a Python runtime and a readable script. command gives the server a free port and, as
 * its input, the simulator's named pipe. That input must match the pipe name Simulator creates
 * from the same PIPE option.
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

public class DebugServerSimulator extends Debugger implements ITool, Serializable{
	private Runtime runtime_;
	private Path path_;
	
	private DebugServerSimulator() {
		super();
	}
	
	public static DebugServerSimulator factory(Path path) throws Exception {
		Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " from " + path.toOSString());
		
		DebugServerSimulator actual = new DebugServerSimulator();
		
		actual.runtime_ =
			Runtime.factory(ToolFactoryDescriptor.runtime(Type.DEBUG_SERVER_SIMULATOR));
		
		// Like DebugServer, this requires a Python runtime and only read access to the script.
		if (actual.runtime_.type() != Runtime.Type.PYTHON) {
			Log.error("unexpected runtime: " + actual.runtime_);
			throw new Exception("unexpected runtime for simulator");
		}
		
		actual.path_ = path;
		
		File file = new File(actual.path_.toOSString());
		if (!file.canRead()) {
			Log.error(path + " not readable");
			throw new Exception(path + " not readable");
		}
		
		return actual;
	}
	
	@Override
	public Type type() {
		return Type.DEBUG_SERVER_SIMULATOR;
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
		options.add(Debugger.option(Option.CONNECTION));
		options.add(Integer.toString(Port.unused()));
		options.add(Debugger.option(Debugger.Option.INPUT));
		// The input is the pipe name from Simulator's option table with a pipe: prefix, the same
		// name Simulator.factory hands to Pipe.factory. The list becomes runtime, script, -g,
		// port, -p, pipe:.simulator-dbg-io-pipe.
		options.add("pipe:" + Simulator.option(Simulator.Option.PIPE));
		options.removeIf(item -> item == null || item.isEmpty());
		
		Log.debug("return debug options: " + options);

		return options;
	}
	
	@Override
	public List<String> command(Config cfg, String arguments) {
		Log.debug("using user arguments " + arguments);
		
		List<String> options = command(cfg);
		// Extra user arguments follow the pipe option as one element.
		if (null != arguments && !arguments.isEmpty()) {
			options.add(arguments);
		}
		options.removeIf(item -> item == null || item.isEmpty());
		
		Log.debug("return debug options: " + options);
		
		return options;
	}
}
