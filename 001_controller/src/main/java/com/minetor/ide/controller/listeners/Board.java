/*
 * Reacts to a board being picked from a list whose first row is not a board, so row n maps to
 * filtered board n-1. On a valid pick it writes the board's architecture into a shared Outputter,
 * refreshes the linker script, toolchain and architecture views through three updaters, and stores
 * the board in the config. The toolchain and linker-script updaters filter by that Outputter
 * value, so it must be set before they run. The event is then passed to the next listener whether
 * or not the pick was valid.
 */
package com.minetor.ide.controller.listeners;

import com.minetor.ide.controller.IModifiableList;
import com.minetor.ide.controller.IProcessor;
import com.minetor.ide.controller.ISelectable;
import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.controller.IViewUpdater;
import com.minetor.ide.controller.filters.Arch;
import com.minetor.ide.controller.updaters.Generic;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Storage;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class Board implements Listener {
	
//////////////////////////////////////////////////////////////////////////////////////////
// members section
	
	private Config cfg_;
	/**
	 * Next listener in the chain, called after every event; may be null.
	 */
	private Listener next_;
	private IModifiableList<String> toolchain_;
	private IModifiableList<String> linker_;
	private IModifiableList<String> arch_;
	private ISelectable source_;
	/**
	 * Toolchain selector, read with the same offset of one as the board list: index 0 means no
	 * toolchain.
	 */
	private ISelectable connected_;
	private String default_message_;
	/**
	 * Holds the architecture of the board picked last; the two Arch filters and the architecture
	 * updater all read this one object.
	 */
	private Outputter outputter_;
	private IViewUpdater updater_toolchains_;
	private IViewUpdater updater_linker_scripts_;
	private IViewUpdater updater_arch_;

//////////////////////////////////////////////////////////////////////////////////////////
// CTOR/DTOR/factory section
	
	private Board() {
	}
	
	public static Board factory(
			Config cfg,
			Listener next,
			IModifiableList<String> toolchain,
			IModifiableList<String> linker,
			IModifiableList<String> arch,
			ISelectable source,
			ISelectable connected,
			String default_message) {
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");
		Board result = new Board();
		result.cfg_ = cfg;
		result.next_ = next;
		result.toolchain_ = toolchain;
		result.linker_ = linker;
		result.arch_ = arch;
		result.source_ = source;
		result.connected_ = connected;
		result.default_message_ = default_message;
		result.outputter_ = Outputter.factory();
		// The toolchain updater reads the current toolchain through connected_ from inside its
		// processors, so those processors see whatever that selector shows when they run.
		result.updater_toolchains_ = Generic.factory(
				result.cfg_,
				result.cfg_.toolchains(Config.StorageType.RAW),
				result.cfg_.toolchains(Config.StorageType.FILTERED),
				Arch.factory(result.outputter_),
				com.minetor.ide.controller.comparators.Toolchain.factory(),
				com.minetor.ide.controller.stringifiers.Toolchain.factory(),
				new IProcessor<com.minetor.ide.model.Toolchain.Implementation>() {
					@Override
					public boolean process(
							Config cfg,
							Storage<com.minetor.ide.model.Toolchain.Implementation> raw,
							Storage<com.minetor.ide.model.Toolchain.Implementation> filtered) {
						Log.debug("updating toolchains - preprocess");
						int index = result.connected_.index();
						com.minetor.ide.model.Toolchain.Implementation toolchain = null;
						// Index 0 is the leading non-toolchain row, so no toolchain is looked up
						// and the method returns true.
						if (index > 0) {
							toolchain = filtered.get().get(index - 1);
						}
						// Returns false only when a toolchain is selected and its architecture
						// already equals the new board's; for example, an "arm" toolchain with an
						// "arm" board gives false.
						if (toolchain != null && toolchain.arch().equals(result.outputter_.value())) {
							Log.debug("architecture of new board matches current toolchain");
							return false;
						}
						return true;
					}
				},
				new IProcessor<com.minetor.ide.model.Toolchain.Implementation>() {
					@Override
					public boolean process(
							Config cfg,
							Storage<com.minetor.ide.model.Toolchain.Implementation> raw,
							Storage<com.minetor.ide.model.Toolchain.Implementation> filtered) {
						Log.debug("updating toolchains - postprocess");
						int index = result.connected_.index();
						com.minetor.ide.model.Toolchain.Implementation toolchain = null;
						// Row index-1 of the filtered toolchains goes into the config; with index
						// 0 the config's toolchain is set to null.
						if (index > 0) {
							toolchain = filtered.get().get(index - 1);
							Log.debug("set toolchain in config: " + toolchain.path());
						} else {
							Log.debug("reset toolchain in config");
						}
						cfg.toolchain(toolchain);
						return true;
					}
				});
		result.updater_linker_scripts_ = Generic.factory(
				result.cfg_,
				result.cfg_.linker_scripts(Config.StorageType.RAW),
				result.cfg_.linker_scripts(Config.StorageType.FILTERED),
				Arch.factory(result.outputter_),
				com.minetor.ide.controller.comparators.LinkerScript.factory(),
				com.minetor.ide.controller.stringifiers.LinkerScript.factory(),
				new IProcessor<com.minetor.ide.model.LinkerScript.Implementation>() {
					@Override
					public boolean process(
							Config cfg,
							Storage<com.minetor.ide.model.LinkerScript.Implementation> raw,
							Storage<com.minetor.ide.model.LinkerScript.Implementation> filtered) {
						Log.debug("updating linker scripts - preprocess");
						List<com.minetor.ide.model.LinkerScript.Implementation> current_list = filtered.get();
						// Only the first filtered linker script is compared; an empty list counts
						// as no match and gives true.
						if (!current_list.isEmpty()) {
							com.minetor.ide.model.LinkerScript.Implementation current = current_list.get(0);
							if (current != null && current.arch().equals(result.outputter_.value())) {
								Log.debug("architecture of new board matches current linker script");
								return false;
							}
						}
						return true;
					}
				},
				new IProcessor<com.minetor.ide.model.LinkerScript.Implementation>() {
					@Override
					public boolean process(
							Config cfg,
							Storage<com.minetor.ide.model.LinkerScript.Implementation> raw,
							Storage<com.minetor.ide.model.LinkerScript.Implementation> filtered) {
						Log.debug("updating linker scripts - postprocess");
						List<com.minetor.ide.model.LinkerScript.Implementation> new_list = filtered.get();
						// The first filtered linker script becomes the config's; with no scripts
						// left the config's linker script is set to null.
						if (!new_list.isEmpty()) {
							com.minetor.ide.model.LinkerScript.Implementation new_ = new_list.get(0);
							Log.debug("set linker script in config: " + new_.path());
							cfg.linker_script(new_);
						} else {
							Log.debug("reset linker script in config");
							cfg.linker_script(null);
						}
						return true;
					}
				});
		result.updater_arch_ = com.minetor.ide.controller.updaters.Arch.factory(
				result.cfg_,
				result.outputter_);
		return result;
	}
	
//////////////////////////////////////////////////////////////////////////////////////////
// methods section
	
	@Override
	public void handleEvent(Event event) {
		Log.debug("handle event");
		boolean valid = validate(source_);
		List<com.minetor.ide.model.Board.Implementation> boards = cfg_.boards(Config.StorageType.FILTERED).get();
		if (valid) {
			int index = source_.index();
			// validate has already checked that this row maps to a board, so index-1 is in range
			// here.
			com.minetor.ide.model.Board.Implementation board = boards.get(index - 1);
			Log.debug("handle valid board " + board.name());
			// Must come before the updaters, since their Arch filters read this value.
			outputter_.value(board.arch());
			updater_linker_scripts_.update(linker_);
			updater_toolchains_.update(toolchain_, default_message_);
			updater_arch_.update(arch_);
			Log.debug("set board in config:" + board.name());
			// The board is stored in the config only after the dependent lists have been
			// refreshed.
			cfg_.board(board);
		}
		if (next_ != null) {
			next_.handleEvent(event);
		}
	}
	
//////////////////////////////////////////////////////////////////////////////////////////
// helper methods section
	
	private boolean validate(ISelectable selectable) {
		// At least two rows are needed: the leading non-board row plus one board.
		boolean result = 1 < selectable.items();
		List<com.minetor.ide.model.Board.Implementation> boards = cfg_.boards(Config.StorageType.FILTERED).get();
		if (result) {
			// The list must be exactly one row longer than the filtered boards; for example, 3
			// boards need 4 rows, otherwise the rows and the boards are out of step.
			result = selectable.items() == boards.size() + 1;
		}
		if (result) {
			int index = selectable.index();
			// Row 0 is the non-board entry, so picking it is treated as no pick.
			result = index != 0;
		}
		if (result) {
			int index = selectable.index();
			result = selectable.items() > index;
		}
		if (result) {
			int index = selectable.index();
			// For example, row 2 of 4 maps to boards.get(1).
			com.minetor.ide.model.Board.Implementation board = boards.get(index - 1);
			result = board != null;
		}
		if (result) {
			Log.debug("proceeding with candidate");
		} else {
			Log.debug("abandoning candidate");
		}
		return result;
	}
	
//////////////////////////////////////////////////////////////////////////////////////////
// helper classes section
	
	private static class Outputter implements IValueOutput<String> {
		private String arch_;
		private Outputter() {
			arch_ = "";
		}
		public static Outputter factory() {
			return new Outputter();
		}
		public void value(String arch) {
			arch_ = arch;
		}
		public String value() {
			return arch_;
		}
	}
}
