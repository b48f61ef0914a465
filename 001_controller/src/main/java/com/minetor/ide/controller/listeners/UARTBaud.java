/*
 * Each event passes the source's current text to the UART as its baud rate, unchecked, and then
 * forwards the event.
 */
package com.minetor.ide.controller.listeners;

import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.UART;

import java.lang.invoke.MethodHandles;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class UARTBaud implements Listener {

    private Listener next_;
    private UART uart_;
    private IValueOutput<String> source_;

    private UARTBaud() {

    }

    public static UARTBaud factory(Listener next, UART uart, IValueOutput<String> source) {

		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");

        UARTBaud result = new UARTBaud();

		result.next_ = next;
		result.uart_ = uart;
		result.source_ = source;

        return result;
    }

	@Override
	public void handleEvent(Event event) {
		Log.debug("changing UART port baud rate to: " + source_.value() + " (parent: " + uart_.parent() +  ")");
		// The string goes to the UART as read, with no validation in this listener; the event is
		// forwarded even so.
		uart_.baudrate(source_.value());
		if (next_ != null) {
			next_.handleEvent(event);
		}
	}
}
