/*
 * Turns the string from its source into a Path and stores it as the config's location on each
 * event, then passes the event on. No validation is done first.
 */
package com.minetor.ide.controller.listeners;

import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Path;

import java.lang.invoke.MethodHandles;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class Main implements Listener {
	
//////////////////////////////////////////////////////////////////////////////////////////
// members section
	
	private Config cfg_;
	private Listener next_;
	/**
	 * Read on every event; whatever string it returns goes to Path.factory as it is.
	 */
	private IValueOutput<String> source_;

//////////////////////////////////////////////////////////////////////////////////////////
// CTOR/DTOR/factory section
	
	private Main() {}
	
	public static Main factory(
			Config cfg,
			Listener next,
			IValueOutput<String> source) {
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");
		Main result = new Main();
		result.cfg_ = cfg;
		result.next_ = next;
		result.source_ = source;
		return result;
	}
	
//////////////////////////////////////////////////////////////////////////////////////////
// methods section
	
	@Override
	public void handleEvent(Event event) {
		String value = source_.value();
		Log.debug("changing location to: " + value);
		cfg_.location(Path.factory(value));
		// The next listener is called after the config has been updated.
		if (next_ != null) {
			next_.handleEvent(event);
		}
	}

}
