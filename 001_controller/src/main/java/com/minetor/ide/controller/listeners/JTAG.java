/*
 * Copies a Boolean from its source into the config's JTAG setting on each event, then passes the
 * event to the next listener if there is one.
 */
package com.minetor.ide.controller.listeners;

import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;

import java.lang.invoke.MethodHandles;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class JTAG implements Listener {
	
//////////////////////////////////////////////////////////////////////////////////////////
// members section
	
	private Config cfg_;
	private Listener next_;
	/**
	 * Read on every event, so the config always takes the current value, including a null the
	 * source may return.
	 */
	private IValueOutput<Boolean> source_;

//////////////////////////////////////////////////////////////////////////////////////////
// CTOR/DTOR/factory section
	
	private JTAG() {}
	
	public static JTAG factory(
			Config cfg,
			Listener next,
			IValueOutput<Boolean> source) {
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");
		JTAG result = new JTAG();
		result.cfg_ = cfg;
		result.next_ = next;
		result.source_ = source;
		return result;
	}
	
//////////////////////////////////////////////////////////////////////////////////////////
// methods section
	
	@Override
	public void handleEvent(Event event) {
		Boolean value = source_.value();
		Log.debug("changing JTAG use state to: " + value);
		// Written with no check; the value goes to the config as it is.
		cfg_.jtag(value);
		if (next_ != null) {
			next_.handleEvent(event);
		}
	}

}
