/*
 * Wraps a native simulator executable as an ITool and owns the named pipe that the simulator debug
 * server reads from. factory requires runtime NONE and an executable file, then creates the Pipe
 * from the PIPE option. command launches the executable with the debug flag, the pipe's name and
 * optional user arguments.
 */
package com.minetor.ide.model.tools;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Path;
import com.minetor.ide.model.Pipe;
import com.minetor.ide.model.Runtime;
import com.minetor.ide.model.factories.ToolFactoryDescriptor;

import java.io.File;
import java.io.Serializable;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;

public class Simulator implements ITool, Serializable{
	public enum Option {
		DEBUG,
		PIPE
	}
	/**
	 * DEBUG maps to a flag, but PIPE maps to the pipe's file name, which DebugServerSimulator also
	 * uses.
	 */
	private final static ImmutableMap<Option, String> options_ =
		Maps.immutable.with(
			Option.DEBUG, "-d",
			Option.PIPE, ".simulator-dbg-io-pipe"
		);
	
	private Runtime runtime_;
	private Path path_;
	private Pipe pipe_;
	
	private Simulator() {
		super();
	}
	
	/**
	 * Returns null for an Option missing from the table, though both current constants are
	 * present.
	 */
	public static String option(Option option) {
		String value = options_.get(option);
		
		Log.debug("return options: " + value);
		
		return value;
	}
	
	public static Simulator factory(Path path) throws Exception {
		Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " from " + path.toOSString());
		
		Simulator actual = new Simulator();
		
		actual.runtime_ =
			Runtime.factory(ToolFactoryDescriptor.runtime(ITool.Type.SIMULATOR));
		
		if (actual.runtime_.type() != Runtime.Type.NONE) {
			Log.error("unexpected runtime");
			throw new Exception("unexpected runtime for simulator");
		}
		
		actual.path_ = path;
		
		File file = new File(actual.path_.toOSString());
		if (!file.canExecute()) {
			Log.error(path + " not executable");
			throw new Exception(path + " not executable");
		}
		
		// The Pipe is built from the same name that DebugServerSimulator passes as its input.
		// destroy() is called on it before the simulator is returned, and command later still
		// reads its prettyname.
		actual.pipe_ = Pipe.factory(Simulator.option(Option.PIPE));
		actual.pipe_.destroy();
		
		return actual;
	}
	
	@Override
	public Type type() {
		return Type.SIMULATOR;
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
		options.add(Simulator.option(Simulator.Option.DEBUG));
		// The result is runtime, executable, -d, pipe name, with null or empty entries removed.
		options.add(pipe_.prettyname());
		options.removeIf(item -> item == null || item.isEmpty());

		return options;
	}

	@Override
	public List<String> command(Config cfg, String arguments) {
		Log.debug("using user arguments " + arguments);
		
		List<String> options = command(cfg);
		if (null != arguments && !arguments.isEmpty()) {
			options.add(arguments);
		}
		options.removeIf(item -> item == null || item.isEmpty());

		Log.debug("return debug options: " + options);
		
		return options;
	}
	
	/**
	 * Exposes the same Pipe object whose name command passes to the executable.
	 */
	public Pipe pipe() { return pipe_; }
}
