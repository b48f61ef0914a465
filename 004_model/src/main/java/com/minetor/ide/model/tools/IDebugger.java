/*
 * Contract for debug servers: build launch arguments from a Config, optionally with user
 * arguments, and build logging options.
 */
package com.minetor.ide.model.tools;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;

import java.util.List;

import org.eclipse.core.runtime.IPath;

public interface IDebugger {
	public List<String> command(Config cfg);

	public List<String> command(Config cfg, String arguments);
	
	public List<String> log(Log.Severity severity, IPath output);
	
	public List<String> log(Log.Severity severity, String output);
}
