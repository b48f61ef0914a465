/*
 * Sets the config's linker script in one of two ways, chosen by the SWT event type. A Modify event
 * reads a typed path, checks it with a file validator and builds a linker script from it through
 * the model's obtain call. A Selection event picks a script from the filtered list, and here the
 * list rows match the scripts one to one, with no leading placeholder row. Every event, including
 * one of an unexpected type, is then passed to the next listener.
 */
package com.minetor.ide.controller.listeners;

import com.minetor.ide.controller.ISelectable;
import com.minetor.ide.controller.IValidator;
import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.controller.validators.File;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.IObtainable;
import com.minetor.ide.model.Path;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class LinkerScript implements Listener {
	
//////////////////////////////////////////////////////////////////////////////////////////
// members section

	private Config cfg_;
	private Listener next_;
	private IValueOutput<String> source_;
	private ISelectable selectable_;
	/**
	 * Always the file validator made in the factory; callers cannot supply another.
	 */
	private com.minetor.ide.controller.IValidator validator_;
	
//////////////////////////////////////////////////////////////////////////////////////////
// CTOR/DTOR/factory section
	
	private LinkerScript() {}

	public static LinkerScript factory(
			Config cfg,
			Listener next,
			IValueOutput<String> source,
			ISelectable selectable) {
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");
		LinkerScript result = new LinkerScript();
		result.cfg_ = cfg;
		result.next_ = next;
		result.source_ = source;
		result.selectable_ = selectable;
		result.validator_ = File.factory();
		return result;
	}
	
	private void handleModification(Event event) {
		Log.debug("handling modification event");
		String value = source_.value();
		// A path the file validator rejects leaves the config's linker script unchanged.
		boolean valid = validator_.validate(value);
		if (valid) {
			Log.debug("changing linker script to: " + value);
			Path descriptor = Path.factory(value);
			IObtainable product = new com.minetor.ide.model.LinkerScript();
			try {
				// The obtained product is cast to the model's implementation type; a failed obtain
				// or a failed cast ends in the catch below.
				com.minetor.ide.model.LinkerScript.Implementation linker_script = (com.minetor.ide.model.LinkerScript.Implementation)product.obtain(descriptor);
				Log.debug("setting linker script in config: " + linker_script.path());
				cfg_.linker_script(linker_script);
			} catch (Exception e) {
				// A failure is only logged, and the config keeps its earlier linker script.
				Log.error("couldn't obtain product");
			}
		}
	}
	
	private void handleSelection(Event event) {
		Log.debug("handling selection event");
		boolean valid = this.validateSelection(selectable_);
		List<com.minetor.ide.model.LinkerScript.Implementation> linker_scripts = this.cfg_.linker_scripts(Config.StorageType.FILTERED).get();
		if (valid) {
			int index = selectable_.index();
			// The row index is used directly: row 0 is the first filtered script.
			com.minetor.ide.model.LinkerScript.Implementation linker_script = linker_scripts.get(index);
			Log.debug("setting linker script in config: " + linker_script.path());
			this.cfg_.linker_script(linker_script);
		}
	}
	
//////////////////////////////////////////////////////////////////////////////////////////
// methods section
	
	@Override
	public void handleEvent(Event event) {
		Log.debug("handling event");
		switch (event.type) {
		case SWT.Modify:
			this.handleModification(event);
			break;
		case SWT.Selection:
			this.handleSelection(event);
			break;
		default:
			// An unexpected type is logged, but the event still goes to the next listener.
			Log.error("unexpected event type: " + event.type);
			break;
		}
		if (this.next_ != null) {
			this.next_.handleEvent(event);
		}
	}
	
//////////////////////////////////////////////////////////////////////////////////////////
// helper methods section
	
	private boolean validateSelection(ISelectable selectable) {
		// An empty list is rejected before any index is read.
		boolean result = selectable.items() > 0;
		List<com.minetor.ide.model.LinkerScript.Implementation> linker_scripts = cfg_.linker_scripts(Config.StorageType.FILTERED).get();
		if (result) {
			// The row count must equal the number of filtered scripts, for example 3 rows for 3
			// scripts, or the index would point at the wrong script.
			result = selectable.items() == linker_scripts.size();
		}
		if (result) {
			int index = selectable.index();
			// Keeps the index below the row count; with 3 rows, index 3 is rejected.
			result = selectable.items() > index;
		}
		if (result) {
			int index = selectable.index();
			com.minetor.ide.model.LinkerScript.Implementation linker_script = linker_scripts.get(index);
			result = linker_script != null;
		}
		if (result) {
			Log.debug("proceeding with candidate");
		} else {
			Log.debug("abandoning candidate");
		}
		return result;
	}

}
