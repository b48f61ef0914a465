/*
 * Accepts only objects whose architecture string equals a reference architecture. The reference is
 * read through an output every time filter runs: either a fixed string wrapped at creation, or an
 * output supplied by the caller whose value can change between calls, so the same filter can
 * follow a changing selection.
 */
package com.minetor.ide.controller.filters;

import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.IArch;
import com.minetor.ide.model.IFilter;

import java.lang.invoke.MethodHandles;

/**
 * I can filter architecture.
 * 
 */
public class Arch<T extends IArch> implements IFilter<T> {
	private IValueOutput<String> arch_;

	/**
	 * Wraps a fixed string as an output, so both factories store the reference in the same field
	 * and filter treats them the same way.
	 */
	private static class Outputter implements IValueOutput<String> {
		private String arch_;
		
		public static Outputter factory(String arch) {
			Outputter result = new Outputter();
			
			result.arch_ = arch;
			
			return result;
		}
		
		@Override
		public String value() {
			return arch_;
		}
	}

	private Arch() {
	}

	public static <T extends IArch> Arch<T> factory(String arch) {
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());
		
		Arch<T> result = new Arch<>();

		result.arch_ = Outputter.factory(arch);

		return result;
	}

	public static <T extends IArch> Arch<T> factory(IValueOutput<String> outputter) {
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());
		
		Arch<T> result = new Arch<>();

		result.arch_ = outputter;

		return result;
	}

	@Override
	public boolean filter(T object) {
		// equals is called on the reference value, so a null reference throws, while an object
		// whose arch() is null is simply rejected.
		return arch_.value().equals(object.arch());
	}

}
