/*
 * Copies a string from its source into the config's Python executable setting on each event, then
 * passes the event to the next listener if one is set.
 */
package com.minetor.ide.controller.listeners;

import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;

import java.lang.invoke.MethodHandles;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class Python implements Listener {
	
//////////////////////////////////////////////////////////////////////////////////////////
// members section

	private Config cfg_;
	private Listener next_;
	/**
	 * Read at event time, so the config always gets the value the source holds now.
	 */
	private IValueOutput<String> source_;
	
//////////////////////////////////////////////////////////////////////////////////////////
// CTOR/DTOR/factory section
	
	private Python() {}

	public static Python factory(
			Config cfg,
			Listener next,
			IValueOutput<String> source) {
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");
		Python result = new Python();
		result.cfg_ = cfg;
		result.next_ = next;
		result.source_ = source;
		return result;
	}
	
////////////////////////////////////////////////////////////////////////////////
// methods section

	@Override
	public void handleEvent(Event event) {
		String value = this.source_.value();
		Log.debug("changing Python executable to: " + value);
		// Stored with no validation; an empty or bad path goes into the config as it is.
		this.cfg_.python(value);
		if (this.next_ != null) {
			this.next_.handleEvent(event);
		}
	}

}
