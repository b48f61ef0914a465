/*
 * Accepts a String as an SDK root when it is a syntactically valid path, an existing directory,
 * and holds the marker makefile inside the common subdirectory. Checks run in that order and stop
 * at the first failure.
 */
package com.minetor.ide.controller.validators;

import com.minetor.ide.controller.IValidator;
import com.minetor.ide.model.Constants;
import com.minetor.ide.model.Path;

import static com.minetor.ide.logging.Log.debug;

import java.lang.invoke.MethodHandles;

import org.eclipse.core.runtime.IPath;

public class SDK implements IValidator {
	
	/**
	 * Marker file whose presence identifies a usable SDK tree.
	 */
	private static final String CRITICAL_MAKEFILE = "generic.mk";

	private SDK() {
		// no code
	}

	public static SDK factory() {
		debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " validator");
		return new SDK();
	}

	@Override
	public boolean validate(Object user) {

		boolean result = user != null;

		if (result) 
			result = user instanceof String;

		if (result) {
			String SDK = (String) user;
			debug("trying browsed SDK path: " + SDK);
			result = Path.ROOT.isValidPath(SDK);
		}
		
		if (result) {
			String SDK = (String) user;
			debug("checking valid path: " + SDK);
			Path candidate = Path.factory(SDK);
			// A path that is missing or is a regular file fails here, before the marker lookup.
			result = candidate.toFile().isDirectory();
		}

		if (result) {
			String SDK = (String) user;
			debug("check presence of critical files in path: " + SDK);
			// For input "/opt/sdk" this probes "/opt/sdk", then Constants.commondir(), then
			// "generic.mk". Only existence is tested.
			IPath candidate = Path.factory(SDK).append(Constants.commondir()).append(CRITICAL_MAKEFILE);
			result = candidate.toFile().exists();
		}

		if (result) debug("proceeding with candidate"); else debug("abandoning candidate");
		return result;
	}

}
