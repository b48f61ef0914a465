/*
 * Sets the global log severity from a string source whenever an event arrives. A fixed
 * name-to-severity map is built once from the severity enum's constant names. Unlike the other
 * listeners here, it forwards the event to no other listener.
 */
package com.minetor.ide.controller.listeners;

import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.logging.Log;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class LogLevel implements Listener {
	
//////////////////////////////////////////////////////////////////////////////////////////
// static members section
	
	private static final String[] levels_ = Arrays.stream(com.minetor.ide.logging.Log.Severity.class.getEnumConstants())
			.map(com.minetor.ide.logging.Log.Severity::name).toArray(String[]::new);
	
	/**
	 * Each key is a severity constant's exact name, mapped to that constant by a round trip
	 * through valueOf. The lookup is case-sensitive.
	 */
	private static final ImmutableMap<String, com.minetor.ide.logging.Log.Severity> map_;
	
	static {
		final Map<String, com.minetor.ide.logging.Log.Severity> level_map = new HashMap<String, com.minetor.ide.logging.Log.Severity>();
		for (String level: levels_) {
			level_map.put(level, com.minetor.ide.logging.Log.Severity.valueOf(level));
		}
		map_ = Maps.immutable.withAll(level_map);
	}

//////////////////////////////////////////////////////////////////////////////////////////
// members section

	private IValueOutput<String> source_;
	
//////////////////////////////////////////////////////////////////////////////////////////
// CTOR/DTOR/factory section
	
	private LogLevel() {}

	public static LogLevel factory(IValueOutput<String> source) {
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");
		LogLevel result = new LogLevel();
		result.source_ = source;
		return result;
	}
	
////////////////////////////////////////////////////////////////////////////////
// methods section
	
	@Override
	public void handleEvent(Event event) {
		Log.debug("handling event");
		// The value is read at event time, not kept between events.
		String value = this.source_.value();
		// A value matching no severity name leaves the level as it is.
		com.minetor.ide.logging.Log.severity(map_.getIfAbsentValue(value, com.minetor.ide.logging.Log.severity()));
	}

}
