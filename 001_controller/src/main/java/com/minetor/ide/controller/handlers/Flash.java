/*
 * Runs the project's make tool with a make target taken from the plugin properties, showing its
 * output in a console named by another property. command takes make's path from the project's
 * toolchain config and falls back to plain "make" when loading the config fails. validate lets the
 * base handler reuse a Generic console of the same name instead of creating a new one on each run.
 */
package com.minetor.ide.controller.handlers;

import com.minetor.ide.branding.Icons;
import com.minetor.ide.controller.Activator;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Toolchain;
import com.minetor.ide.model.consoles.Generic;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.console.IOConsole;

public class Flash extends Abstract {
	private static final String TARGET_ = "ide.property.plugin.model.project.make.flashwrite";
	private static final String ID_ = "ide.property.plugin.controller.handlers.console.flash";

	@Override
	public List<String> command(IProject project) {
		// The list always ends with two entries, make first and the target second, because
		// ProcessBuilder treats the first entry as the program.
		List<String> result = new ArrayList<String>();
		
		try {
			Config cfg = Config.factory(project, false);
			
			result.add(cfg.toolchain().component(Toolchain.Components.MAKE));
		}
		catch (Exception e) {
			Log.error("can't get projet's SDK config, try backup: make", e);
			result.add("make");
		}
		
		result.add(Activator.getProperties().getString(TARGET_));
		
		Log.debug("executing: " + result);
		
		return result;
	}
	
	@Override
	public IOConsole create() {
		// The console name here must match what validate compares against, otherwise every run
		// would create another console.
		return Generic.factory(Activator.getProperties().getString(ID_), Icons.get(Icons.Image.FLASH));
	}
	
	@Override
	public boolean validate(IOConsole console) {
		boolean result = console instanceof Generic;
		
		if (result) {
			result = console.getName().equals(Activator.getProperties().getString(ID_));
		}
		
		return result;
	}
}
