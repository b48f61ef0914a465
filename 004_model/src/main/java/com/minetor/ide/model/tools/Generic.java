/*
 * Turns a tool descriptor path into a working tool. obtain treats the last path segment as the
 * name of an ITool.Type and the rest as the tool's own path, then calls the matching factory. The
 * result is wrapped in an Implementation that forwards type, runtime, path and command calls to
 * it.
 */
package com.minetor.ide.model.tools;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.IObtainable;
import com.minetor.ide.model.Path;
import com.minetor.ide.model.Runtime;

import java.io.Serializable;
import java.lang.invoke.MethodHandles;
import java.util.List;

public class Generic implements IObtainable, Serializable{
	@Override
	public Class<Implementation> implementation() {
		return Implementation.class;
	}
	
	@Override
	public Implementation obtain(Path descriptor) throws Exception {	
		Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " from " + descriptor.toOSString());
		
		Implementation actual = new Implementation();
		// For a descriptor ending in /tools/sim/SIMULATOR, the tool path is /tools/sim and the
		// type is SIMULATOR.
		Path path = Path.factory(descriptor.removeLastSegments(1).toOSString());
		
		// valueOf throws IllegalArgumentException before the switch when the segment names no
		// Type. Names must match the enum exactly, case included.
		ITool.Type executableType = ITool.Type.valueOf(descriptor.lastSegment());
		
		switch(executableType) {
			case TERMINAL:
				Log.debug("set up a terminal");		
				actual.actual_ = Terminal.factory(path);
				break;
			case SIMULATOR:
				Log.debug("set up a simulator");
				actual.actual_ = Simulator.factory(path);
				break;
			case DEBUG_SERVER:
				Log.debug("set up a debug server");
				actual.actual_ = DebugServer.factory(path);
				break;
			case DEBUG_SERVER_JTAG:
				Log.debug("set up a JTAG debug server");
				actual.actual_ = DebugServerJTAG.factory(path);
				break;
			case DEBUG_SERVER_SIMULATOR:
				Log.debug("set up a debug server for simulator");
				actual.actual_ = DebugServerSimulator.factory(path);
				break;
			// Every current Type has a case, so this branch is reached only if Type gains a
			// constant that is not handled here.
			default:
				Log.error("calculated tool type is null");
				throw new Exception("calculated tool type is null");
		}

		return actual;
	}

	/**
	 * A non-static inner class, so each instance holds a reference to the Generic that made it.
	 * Only obtain constructs one, and actual_ is set before it is returned.
	 */
	public class Implementation implements Serializable{
		private ITool actual_;
		
		private Implementation() {}
		
		public ITool.Type type() {
			return actual_.type();
		}

		public Runtime runtime() {
			return actual_.runtime();
		}

		public Path path() {
			return actual_.path();
		}

		public List<String> command(Config cfg) {
			return actual_.command(cfg);
		}

		public List<String> command(Config cfg, String arguments) {
			return actual_.command(cfg, arguments);
		}
		
		/**
		 * Gives the wrapped tool itself, for callers that need type-specific methods such as
		 * Simulator.pipe.
		 */
		public ITool actual() { return actual_; }
	}
}
