/*
 * Common contract for every launchable tool: a fixed Type, the Runtime that runs it, its path, and
 * its Config-derived argument list.
 */
package com.minetor.ide.model.tools;

import com.minetor.ide.model.Config;
import com.minetor.ide.model.Path;
import com.minetor.ide.model.Runtime;

import java.util.List;

public interface ITool {
	public enum Type {
		TERMINAL,
		SIMULATOR,
		DEBUG_SERVER,
		DEBUG_SERVER_JTAG,
		DEBUG_SERVER_SIMULATOR
	}
	
	public Type type();
	
	public Runtime runtime();

	public Path path();

	public List<String> command(Config cfg);

	public List<String> command(Config cfg, String arguments);
}
