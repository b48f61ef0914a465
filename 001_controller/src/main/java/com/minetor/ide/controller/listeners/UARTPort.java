/*
 * Listens for a UART device path entry and checks it with the validator chosen for the running
 * operating system. The path is stored in the UART only when it passes that check. The event is
 * passed on to the next listener either way, so later listeners run even when the path is
 * rejected.
 */
package com.minetor.ide.controller.listeners;

import com.minetor.ide.controller.IValidator;
import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.controller.validators.LinuxUART;
import com.minetor.ide.controller.validators.WindowsUART;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.UART;

import java.lang.invoke.MethodHandles;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class UARTPort implements Listener {

	/**
	 * Only Windows and Linux have a device-path validator; any other OS uses the Linux one, which
	 * accepts a path that exists.
	 */
	private static final ImmutableMap<String, IValidator> validators_ = Maps.immutable.with(Platform.OS_WIN32, WindowsUART.factory(),
		Platform.OS_LINUX, LinuxUART.factory());

	/**
	 * The chained listener, if any, which receives every event after this one has handled it.
	 */
	private Listener next_;
	private UART uart_;
	private IValueOutput<String> source_;

	private UARTPort() {
	}

	public static UARTPort factory(Listener next, UART uart, IValueOutput<String> source) {

		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");

		UARTPort result = new UARTPort();

		result.next_ = next;
		result.uart_ = uart;
		result.source_ = source;

		return result;
	}

	@Override
	public void handleEvent(Event event) {
		String device = source_.value();
		Log.debug("changing UART port path to: " + device);
		if (validate(device)) {
			Log.debug("adding UART device path: " + device + " (parent: " + uart_.parent() +  ")");
			uart_.path(device);
		}
		if (next_ != null) {
			next_.handleEvent(event);
		}
	}

	/**
	 * Only chooses the validator and logs the outcome; the caller decides whether to store the
	 * path.
	 */
	private boolean validate(String device) {

		boolean result;

		Log.debug("trying device path: " + device);
		// The lookup is keyed by Platform.getOS(). For example, when the OS is not the Windows or
		// Linux constant, the Linux entry's validator is used.
		IValidator v = validators_.getIfAbsentValue(Platform.getOS(), validators_.get(Platform.OS_LINUX));
		result = v.validate(device);
		if (result) {
			Log.debug("proceeding with candidate: " + device);
		} else {
			Log.debug("abandoning candidate: " + device);
		}

		return result;
	}

}
