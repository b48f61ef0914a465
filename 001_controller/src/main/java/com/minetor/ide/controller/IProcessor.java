/*
 * Acts on a config with a source and a target storage, returning a boolean.
 */
package com.minetor.ide.controller;

import com.minetor.ide.model.Config;
import com.minetor.ide.model.Storage;

public interface IProcessor<T> {
	public boolean process(Config config, Storage<T> from, Storage<T> to);
}
