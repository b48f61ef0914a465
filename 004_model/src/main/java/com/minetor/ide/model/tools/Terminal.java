/*
 * Wraps a native serial terminal executable as an ITool. factory demands runtime NONE and an
 * executable file. command builds positional arguments from the board's LOG UART, its device path
 * and baud rate, unlike the debug servers, which use the DEBUG UART and flags.
 */
package com.minetor.ide.model.tools;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Board;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Path;
import com.minetor.ide.model.Runtime;
import com.minetor.ide.model.UART;
import com.minetor.ide.model.factories.ToolFactoryDescriptor;

import java.io.File;
import java.io.Serializable;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

public class Terminal implements ITool, Serializable{
	private Runtime runtime_;
	private Path path_;
	
	private Terminal() {
		super();
	}
	
	public static Terminal factory(Path path) throws Exception {
		Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " from " + path.toOSString());
		
		Terminal actual = new Terminal();
		
		actual.runtime_ =
			Runtime.factory(ToolFactoryDescriptor.runtime(ITool.Type.TERMINAL));
		
		// The runtime is checked before the file, so a misconfigured descriptor fails even when
		// the executable exists.
		if (actual.runtime_.type() != Runtime.Type.NONE) {
			Log.error("unexpected runtime");
			throw new Exception("unexpected runtime for terminal");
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
		return Type.TERMINAL;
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
		// Arguments are positional, with no flags. For a LOG UART at path P and 115200 baud the
		// list is runtime, executable, P, 115200.
		UART io = cfg.board().uart(Board.IO.LOG);
		options.add(io.prettypath());
		options.add(Long.toString(io.baudrate()));
		// A null or empty runtime string or device path is dropped here, which shifts the
		// remaining positional arguments forward.
		options.removeIf(item -> item == null || item.isEmpty());
		
		Log.debug("return debug options: " + options);

		return options;
	}
	
	@Override
	public List<String> command(Config cfg, String arguments) {
		Log.debug("using user arguments " + arguments);
		
		List<String> options = command(cfg);
		// User arguments are appended after the baud rate as one unsplit element.
		if (null != arguments && !arguments.isEmpty()) {
			options.add(arguments);
		}
		options.removeIf(item -> item == null || item.isEmpty());
		
		Log.debug("return debug options: " + options);
		
		return options;
	}
}
