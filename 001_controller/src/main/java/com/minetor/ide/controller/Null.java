/*
 * Provides a processor that ignores its config and both storages and always reports success. The
 * constructor is private, so instances come only from the factory.
 */
package com.minetor.ide.controller;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Storage;

import java.lang.invoke.MethodHandles;

/**
 * Processor that accepts everything and does nothing.
 * 
 */
public class Null<T> implements IProcessor<T> {
	private Null() {
	}

	/**
	 * Logs creation at debug level with this class's simple name and returns a new instance on
	 * every call.
	 */
	public static <T> Null<T> factory() {
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());
		
		return new Null<>();
	}

	@Override
	public boolean process(Config config, Storage<T> from, Storage<T> to) {
		return true;
	}
}
