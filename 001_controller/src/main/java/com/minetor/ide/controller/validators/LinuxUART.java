/*
 * Accepts a non-null String that resolves through Path.factory to an existing filesystem entry,
 * such as a serial device node.
 */
package com.minetor.ide.controller.validators;

import com.minetor.ide.controller.IValidator;
import com.minetor.ide.model.Path;

import static com.minetor.ide.logging.Log.debug;

import java.lang.invoke.MethodHandles;

public class LinuxUART implements IValidator {

	private LinuxUART() {
		// no code
	}

	public static LinuxUART factory() {
		debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " validator");
		return new LinuxUART();
	}

	@Override
	public boolean validate(Object user) {

		boolean result = user != null;
		if (result) result = user instanceof String;
		if (result) {
			String device = (String) user;
			java.io.File file = Path.factory(device).toFile();
			// exists() does not check the entry's type, so a regular file or a directory passes as
			// well.
			result = file.exists();
			debug("validating " + device + ": " + result);
		}
		
		return result;
	}

}
