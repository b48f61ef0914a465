/*
 * Copies a value from one widget-side source to a destination when a validator accepts it, then
 * passes the event on. The value is only copied; nothing is written to the config.
 */
package com.minetor.ide.controller.listeners;

import com.minetor.ide.controller.IValidator;
import com.minetor.ide.controller.IValueInput;
import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.logging.Log;

import java.lang.invoke.MethodHandles;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class Browse implements Listener {
	
//////////////////////////////////////////////////////////////////////////////////////////
// members section
	
	private Listener next_;
	/**
	 * Receives the value when it passes validation.
	 */
	private IValueInput<String> destination_;
	/**
	 * Read on each event, so the value current at event time is used.
	 */
	private IValueOutput<String> source_;
	private IValidator validator_;
	
//////////////////////////////////////////////////////////////////////////////////////////
// CTOR/DTOR/factory section
	
	private Browse() {}
	
	public static Browse factory(
			Listener next,
			IValueOutput<String> source,
			IValueInput<String> destination,
			IValidator validator) {
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");
		Browse result = new Browse();
		result.next_ = next;
		result.source_ = source;
		result.destination_ = destination;
		result.validator_ = validator;
		return result;
	}

//////////////////////////////////////////////////////////////////////////////////////////
// methods section

	@Override
	public void handleEvent(Event event) {
		Log.debug("handle browse event");
		String input = source_.value();
		boolean valid = validator_.validate(input);
		// A rejected value leaves the destination as it was.
		if (valid) {
			Log.debug("setting destination value to: " + input); 
			destination_.value(input);
		}
		// The next listener is called even when validation fails.
		if (next_ != null) {
			next_.handleEvent(event);
		}
	}

}
