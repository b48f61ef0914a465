/*
 * Reacts to a toolchain selection. It checks the selection, stores the chosen toolchain's
 * architecture in a shared Outputter, refreshes the linker script, board and architecture views,
 * and records the toolchain in the config. The Arch filters of both Generic updaters and the Arch
 * updater all read the same Outputter, so its value must be set before any update runs. Selector
 * index 0 is a placeholder entry, so entry i maps to filtered toolchain i - 1. The event is
 * forwarded in every case.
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

public class Toolchain implements Listener {

	/**
	 * Holds the architecture that the filters and the arch updater read; it starts as the empty
	 * string until a valid toolchain is chosen.
	 */
	private static class Outputter implements IValueOutput<String> {

		private String arch_;

		public static Outputter factory() {
			Outputter result = new Outputter();
			result.arch_ = "";
			return result;
		}

		public void value(String arch) {
			arch_ = arch;
		}

		public String value() {
			return arch_;
		}
	}

	private Config cfg_;
	private Listener next_;

	private IModifiableList<String> linker_, board_, arch_;
	/**
	 * source_ selects the toolchain and connected_ selects the board; both use the same one-based
	 * offset over their filtered lists.
	 */
	private ISelectable source_, connected_;
	private String default_message_;

	private Outputter outputter_;
	private IViewUpdater updater_linker_scripts_, updater_boards_, updater_arch_;

	private Toolchain() {

	}

	public static Toolchain factory(Config cfg, Listener next, IModifiableList<String> linker, IModifiableList<String> board, IModifiableList<String> arch, ISelectable source, ISelectable connected, String default_message) {

		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");

		Toolchain result = new Toolchain();

		result.cfg_ = cfg;
		result.next_ = next;

		result.linker_ = linker;
		result.board_ = board;
		result.arch_ = arch;

		result.source_ = source;
		result.connected_ = connected;
		result.default_message_ = default_message;

		result.outputter_ = Outputter.factory();
		result.updater_linker_scripts_ = Generic.factory(
			result.cfg_,
			result.cfg_.linker_scripts(Config.StorageType.RAW),
			result.cfg_.linker_scripts(Config.StorageType.FILTERED),
			Arch.factory(result.outputter_),
			com.minetor.ide.controller.comparators.LinkerScript.factory(),
			com.minetor.ide.controller.stringifiers.LinkerScript.factory(),
			new IProcessor<com.minetor.ide.model.LinkerScript.Implementation>() {
				@Override
				public boolean process(Config cfg, Storage<com.minetor.ide.model.LinkerScript.Implementation> raw, Storage<com.minetor.ide.model.LinkerScript.Implementation> filtered) {
					Log.debug("updating linker scripts - preprocess");
					// Returns false when the first linker script in the current filtered list
					// already has the new architecture, and true otherwise, including when the
					// list is empty.
					List<com.minetor.ide.model.LinkerScript.Implementation> current_list = filtered.get();
					if (!(current_list.isEmpty())) {
						com.minetor.ide.model.LinkerScript.Implementation current = current_list.get(0);
						if ((current != null) && (current.arch().equals(result.outputter_.value()))) {
							Log.debug("architecture of new board matches current linker script");
							return false;
						}
					}
					return true;
				}
			},
			new IProcessor<com.minetor.ide.model.LinkerScript.Implementation>() {
				@Override
				public boolean process(Config cfg, Storage<com.minetor.ide.model.LinkerScript.Implementation> raw, Storage<com.minetor.ide.model.LinkerScript.Implementation> filtered) {
					Log.debug("updating linker scripts - postprocess");
					List<com.minetor.ide.model.LinkerScript.Implementation> new_list = filtered.get();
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
			}
		);
		result.updater_boards_ = Generic.factory(
			result.cfg_,
			result.cfg_.boards(Config.StorageType.RAW),
			result.cfg_.boards(Config.StorageType.FILTERED),
			Arch.factory(result.outputter_),
			com.minetor.ide.controller.comparators.Board.factory(),
			com.minetor.ide.controller.stringifiers.Board.factory(),
			new IProcessor<com.minetor.ide.model.Board.Implementation>() {
				@Override
				public boolean process(Config cfg, Storage<com.minetor.ide.model.Board.Implementation> raw, Storage<com.minetor.ide.model.Board.Implementation> filtered) {
					Log.debug("updating boards - preprocess");
					// connected_ is read before the board list is refiltered; index 2 refers to
					// filtered board 1. Returns false when that board already has the new
					// architecture.
					int index = result.connected_.index();
					com.minetor.ide.model.Board.Implementation board = null;
					if (index > 0) {
						board = filtered.get().get(index - 1);
					}
					if ((board != null) && (board.arch().equals(result.outputter_.value()))) {
						Log.debug("architecture of new board matches current toolchain");
						return false;
					}
					return true;
				}
			},
			new IProcessor<com.minetor.ide.model.Board.Implementation>() {
				@Override
				public boolean process(Config cfg, Storage<com.minetor.ide.model.Board.Implementation> raw, Storage<com.minetor.ide.model.Board.Implementation> filtered) {
					Log.debug("updating boards - postprocess");
					// Read again after the update, so the index now refers to the new filtered
					// list; index 0 stores a null board in the config.
					int index = result.connected_.index();
					com.minetor.ide.model.Board.Implementation board = null;
					if (index > 0) {
						board = filtered.get().get(index - 1);
						Log.debug("set board in config: " + board.path());
					} else {
						Log.debug("reset board in config");
					}
					cfg.board(board);
					return true;
				}
			}
		);
		result.updater_arch_ = com.minetor.ide.controller.updaters.Arch.factory(
			result.cfg_,
			result.outputter_
		);

		return result;
	}

	@Override
	public void handleEvent(Event event) {
		{
			boolean valid = validate(source_);
			List<com.minetor.ide.model.Toolchain.Implementation> toolchains = cfg_.toolchains(Config.StorageType.FILTERED).get();
			if (valid) {
				// validate has already confirmed that index - 1 is within range and holds a
				// non-null toolchain.
				int index = source_.index();
				final com.minetor.ide.model.Toolchain.Implementation toolchain = toolchains.get(index - 1);
				Log.debug("handle valid toolchain " + toolchain.path());
				outputter_.value(toolchain.arch());
				// The linker script update takes no default message, while the board update shows
				// default_message_.
				updater_linker_scripts_.update(linker_);
				updater_boards_.update(board_, default_message_);
				updater_arch_.update(arch_);
				Log.debug("set toolchain to config");
				// Set after the views are refreshed, so the processors run while the previous
				// toolchain is still in the config.
				cfg_.toolchain(toolchain);
			}
			if (next_ != null) {
				next_.handleEvent(event);
			}
		}
	}

	/**
	 * Accepts only when the selector has more than the placeholder, its item count equals the
	 * toolchain count plus one, the index is neither 0 nor past the end, and the entry at index -
	 * 1 is non-null. For example, 3 toolchains need 4 items, and index 2 picks toolchain 1. Each
	 * check runs only if the previous one passed.
	 */
	private boolean validate(ISelectable selectable) {
		boolean result;

		result = (1 < selectable.items());

		List<com.minetor.ide.model.Toolchain.Implementation> toolchains = cfg_.toolchains(Config.StorageType.FILTERED).get();
		if (result) {
			result = (selectable.items() == toolchains.size() + 1);
		}

		if (result) {
			int index = selectable.index();
			result = (index != 0);
		}

		if (result) {
			int index = selectable.index();
			result = (selectable.items() > index);
		}

		if (result) {
			int index = selectable.index();
			com.minetor.ide.model.Toolchain.Implementation toolchain = toolchains.get(index - 1);
			result = (toolchain != null);
		}

		if (result) {
			Log.debug("proceeding with candidate");
		} else {
			Log.debug("abandoning candidate");
		}

		return result;
	}
}
