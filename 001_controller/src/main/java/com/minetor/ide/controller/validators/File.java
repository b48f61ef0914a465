/*
 * Accepts a user value only if it is a String naming a readable regular file. Each check runs only
 * when the one before passed, so the first failure short-circuits the rest: syntax through
 * Path.ROOT.isValidPath, then file type, then read permission.
 */
package com.minetor.ide.controller.validators;

import com.minetor.ide.controller.IValidator;
import com.minetor.ide.model.Path;

import static com.minetor.ide.logging.Log.debug;

import java.lang.invoke.MethodHandles;

public class File implements IValidator {

	/**
	 * Private, so instances come only from factory().
	 */
	private File() {
		// no code
	}

	public static File factory() {
		debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " validator");
		return new File();
	}

	@Override
	public boolean validate(Object user) {

		boolean result = user != null;

		if (result) 
			result = user instanceof String;

		if (result) {
			String file = (String) user;
			debug("trying browsed File path: " + file);
			result = Path.ROOT.isValidPath(file);
		}

		if (result) {
			String file = (String) user;
			debug("checking valid path: " + file);
			Path candidate = Path.factory(file);
			// isFile() is false for directories and for paths that do not exist.
			result = candidate.toFile().isFile();
		}

		if (result) {
			String file = (String) user;
			debug("checking valid path: " + file);
			Path candidate = Path.factory(file);
			// canRead() is checked last, so a readable directory still fails at the isFile() step.
			result = candidate.toFile().canRead();
		}

		if (result) debug("proceeding with candidate"); else debug("abandoning candidate");
		return result;
	}

}
