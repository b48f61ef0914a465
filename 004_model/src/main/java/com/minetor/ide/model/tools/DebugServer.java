/*
 * Wraps a Python debug-server script as an ITool. factory looks up the tool's runtime through
 * ToolFactoryDescriptor, requires it to be Python and requires the script to be readable, then
 * keeps both. command turns a Config into an argument list: the interpreter runs the script, which
 * is given a free TCP port, the board's DEBUG UART and the MCU. User arguments, when given, are
 * appended.
 */
package com.minetor.ide.model.tools;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Board;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Path;
import com.minetor.ide.model.Runtime;
import com.minetor.ide.model.UART;
import com.minetor.ide.model.factories.ToolFactoryDescriptor;
import com.minetor.ide.model.net.Port;

import java.io.File;
import java.io.Serializable;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

public class DebugServer extends Debugger implements ITool, Serializable{
	private Runtime runtime_;
	private Path path_;
	
	private DebugServer() {
		super();
	}
	
	public static DebugServer factory(Path path) throws Exception {
		Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " from " + path.toOSString());
		
		DebugServer actual = new DebugServer();
		
		actual.runtime_ =
			Runtime.factory(ToolFactoryDescriptor.runtime(Type.DEBUG_SERVER));
		
		// The runtime is checked before the path, so a wrong runtime fails even when the script
		// exists. The script needs only read permission because the interpreter runs it.
		if (actual.runtime_.type() != Runtime.Type.PYTHON) {
			Log.error("unexpected runtime: " + actual.runtime_);
			throw new Exception("unexpected runtime");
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
		return Type.DEBUG_SERVER;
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
		// Flags come from Debugger.option. For a DEBUG UART at path P and 115200 baud the list
		// reads runtime, script, -g, port, -p, P, -b, 115200, --mcu=<mcu>. The MCU flag and its
		// value form one element, unlike the other pairs.
		UART io = cfg.board().uart(Board.IO.DEBUG);
		options.add(Debugger.option(Option.CONNECTION));
		// Port.unused yields 0 when no socket could be opened, and the server is then told port 0.
		options.add(Integer.toString(Port.unused()));
		options.add(Debugger.option(Option.INPUT));
		options.add(io.prettypath());
		options.add(Debugger.option(Option.BAUDRATE));
		options.add(Long.toString(io.baudrate()));
		options.add(Debugger.option(Option.MCU) + "=" + cfg.board().mcu());
		// Drops null or empty entries so that no blank argument is passed on.
		options.removeIf(item -> item == null || item.isEmpty());
		
		Log.debug("return debug options: " + options);

		return options;
	}
	
	@Override
	public List<String> command(Config cfg, String arguments) {
		Log.debug("using user arguments " + arguments);
		
		List<String> options = command(cfg);
		// User arguments are appended as one element, not split on spaces, after every generated
		// option.
		if (null != arguments && !arguments.isEmpty()) {
			options.add(arguments);
		}
		options.removeIf(item -> item == null || item.isEmpty());
		
		Log.debug("return debug options: " + options);
		
		return options;
	}
}
