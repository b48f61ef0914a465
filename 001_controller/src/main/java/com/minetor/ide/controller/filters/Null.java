/*
 * Provides a filter that accepts every object, null included, because it never looks at its
 * argument. Instances come only from the factory, which logs each creation.
 */
package com.minetor.ide.controller.filters;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.IFilter;

import java.lang.invoke.MethodHandles;

/**
 * Filter that accepts every object.
 * 
 */
public class Null<T> implements IFilter<T> {
	private Null() {
	}

	public static <T> Null<T> factory() {
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());
		
		return new Null<>();
	}

	@Override
	public boolean filter(T object) {
		return true;
	}
}
