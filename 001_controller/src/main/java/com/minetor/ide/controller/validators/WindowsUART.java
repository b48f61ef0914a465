/*
 * Accepts any non-null String containing the "COM" prefix as a Windows serial port. It does not
 * check whether such a port exists.
 */
package com.minetor.ide.controller.validators;

import com.minetor.ide.controller.IValidator;

import static com.minetor.ide.logging.Log.debug;

import java.lang.invoke.MethodHandles;

public class WindowsUART implements IValidator {
	
	private static final String COM = "COM"; // Windows COM prefix, example COM8, COM4 etc.

	private WindowsUART() {
		// no code
	}

	public static WindowsUART factory() {
		debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());
		return new WindowsUART();
	}

	@Override
	public boolean validate(Object user) {

		boolean result = user != null;
		if (result) result = user instanceof String;
		if (result) {
			String device = (String) user;
			
			// Case-sensitive substring match, so "COM8" passes and "com8" fails.
			result = device.contains(COM);

			debug("validate device " + device + " result: " + result);
		}
		
		return result;
	}

}
