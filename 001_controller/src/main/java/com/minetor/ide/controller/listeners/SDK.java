/*
 * Listens for a change of SDK path and, when the path passes validation, records it in the config
 * and reloads toolchains, linker scripts, boards and tools from descriptors built for that path.
 * The factory sets up three Generic view updaters, each over the config's raw and filtered storage
 * for one kind. handle fills the raw storage, and each updater then refreshes its view. Their
 * postprocessors clear the config's toolchain and board, and set the linker script to the first
 * filtered one. The event is always passed on to the next listener, whether or not the path was
 * valid.
 */
package com.minetor.ide.controller.listeners;

import com.minetor.ide.controller.IModifiableList;
import com.minetor.ide.controller.IProcessor;
import com.minetor.ide.controller.IValidator;
import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.controller.IViewUpdater;
import com.minetor.ide.controller.filters.Null;
import com.minetor.ide.controller.updaters.Generic;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Constants;
import com.minetor.ide.model.IObtainable;
import com.minetor.ide.model.Path;
import com.minetor.ide.model.Storage;
import com.minetor.ide.model.factories.BoardFactoryDescriptor;
import com.minetor.ide.model.factories.IFactoryDescriptor;
import com.minetor.ide.model.factories.LinkerScriptFactoryDescriptor;
import com.minetor.ide.model.factories.ToolFactoryDescriptor;
import com.minetor.ide.model.factories.ToolchainFactoryDescriptor;
import com.minetor.ide.model.tools.IDebugger;
import com.minetor.ide.model.tools.ITool;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SDK implements Listener {

	private Config cfg_;
	private Listener next_;

	/**
	 * The toolchain, linker and board lists are the views refreshed after each reload.
	 */
	private IModifiableList<String> toolchain_, linker_, board_, arch_;
	/**
	 * Given to the toolchain and board updaters; the linker script update passes null instead.
	 */
	private String toolchain_default_message_, board_default_message_;
	private IValueOutput<String> source_;

	private IValidator validator_;
	private IViewUpdater updater_toolchains_, updater_boards_, updater_linker_scripts_;

	private SDK() {

	}

	/**
	 * Every field is assigned before the initial scan at the end, because handle reads the
	 * validator, the updaters and the views.
	 */
	public static SDK factory(Config cfg, Listener next, IModifiableList<String> toolchain, IModifiableList<String> linker, IModifiableList<String> board, IModifiableList<String> arch, String toolchain_default_message, String board_default_message, IValueOutput<String> source) {

		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");

		SDK result = new SDK();

		result.cfg_ = cfg;
		result.next_ = next;

		result.toolchain_ = toolchain;
		result.linker_ = linker;
		result.board_ = board;
		result.arch_ = arch;

		result.toolchain_default_message_ = toolchain_default_message;
		result.board_default_message_ = board_default_message;

		result.source_ = source;

		result.validator_ = com.minetor.ide.controller.validators.SDK.factory();
		// Reads the raw toolchain storage that handle fills, and writes the filtered storage that
		// the postprocessor reads.
		result.updater_toolchains_ = Generic.factory(
			result.cfg_,
			result.cfg_.toolchains(Config.StorageType.RAW),
			result.cfg_.toolchains(Config.StorageType.FILTERED),
			Null.factory(),
			com.minetor.ide.controller.comparators.Toolchain.factory(),
			com.minetor.ide.controller.stringifiers.Toolchain.factory(),
			new IProcessor<com.minetor.ide.model.Toolchain.Implementation>() {
				@Override
				public boolean process(Config cfg, Storage<com.minetor.ide.model.Toolchain.Implementation> raw, Storage<com.minetor.ide.model.Toolchain.Implementation> filtered) {
					Log.debug("updating toolchains - preprocess");
					return true;
				}
			},
			new IProcessor<com.minetor.ide.model.Toolchain.Implementation>() {
				@Override
				public boolean process(Config cfg, Storage<com.minetor.ide.model.Toolchain.Implementation> raw, Storage<com.minetor.ide.model.Toolchain.Implementation> filtered) {
					Log.debug("updating toolchains - postprocess");
					Log.debug("new toolchains: " + filtered.get().size() + " items");
					Log.debug("reset toolchain set in config");
					// The toolchain list was just rebuilt, so any toolchain held in the config is
					// cleared rather than kept against the new list.
					cfg.toolchain(null);
					return true;
				}
			}
		);
		result.updater_boards_ = Generic.factory(
			result.cfg_,
			result.cfg_.boards(Config.StorageType.RAW),
			result.cfg_.boards(Config.StorageType.FILTERED),
			Null.factory(),
			com.minetor.ide.controller.comparators.Board.factory(),
			com.minetor.ide.controller.stringifiers.Board.factory(),
			new IProcessor<com.minetor.ide.model.Board.Implementation>() {
				@Override
				public boolean process(Config cfg, Storage<com.minetor.ide.model.Board.Implementation> raw, Storage<com.minetor.ide.model.Board.Implementation> filtered) {
					Log.debug("updating boards - preprocess");
					return true;
				}
			},
			new IProcessor<com.minetor.ide.model.Board.Implementation>() {
				@Override
				public boolean process(Config cfg, Storage<com.minetor.ide.model.Board.Implementation> raw, Storage<com.minetor.ide.model.Board.Implementation> filtered) {
					Log.debug("updating boards - postprocess");
					Log.debug("new boards: " + filtered.get().size() + " items");
					Log.debug("reset boardsset in config");
					// Same reasoning as for toolchains: the board chosen earlier is dropped once
					// the board list is rebuilt.
					cfg.board(null);
					return true;
				}
			}
		);
		result.updater_linker_scripts_ = Generic.factory(
			result.cfg_,
			result.cfg_.linker_scripts(Config.StorageType.RAW),
			result.cfg_.linker_scripts(Config.StorageType.FILTERED),
			Null.factory(),
			com.minetor.ide.controller.comparators.LinkerScript.factory(),
			com.minetor.ide.controller.stringifiers.LinkerScript.factory(),
			new IProcessor<com.minetor.ide.model.LinkerScript.Implementation>() {
				@Override
				public boolean process(Config cfg, Storage<com.minetor.ide.model.LinkerScript.Implementation> raw, Storage<com.minetor.ide.model.LinkerScript.Implementation> filtered) {
					Log.debug("updating linker scripts - preprocess");
					return true;
				}
			},
			new IProcessor<com.minetor.ide.model.LinkerScript.Implementation>() {
				@Override
				public boolean process(Config cfg, Storage<com.minetor.ide.model.LinkerScript.Implementation> raw, Storage<com.minetor.ide.model.LinkerScript.Implementation> filtered) {
					Log.debug("updating linker scripts - postprocess");
					Log.debug("new linker scripts: " + filtered.get().size() + " items");
					List<com.minetor.ide.model.LinkerScript.Implementation> new_list = filtered.get();
					// The first filtered script becomes the selection; for example, with two
					// scripts found, index 0 is chosen. An empty list clears it.
					if (!new_list.isEmpty()) {
						com.minetor.ide.model.LinkerScript.Implementation new_ = new_list.get(0);
						Log.debug("set linker script set in config to" + new_.path());
						cfg.linker_script(new_);
					} else {
						Log.debug("reset linker script set in config");
						cfg.linker_script(null);
					}
					return true;
				}
			}
		);

		// A scan runs at construction only when neither a toolchain nor a board is set. If either
		// one is already in the config, the storages stay as loaded until the next event.
		if ((cfg.toolchain() == null) && (cfg.board() == null)) {
			result.handle(result.source_.value());
		}

		return result;
	}

	@Override
	public void handleEvent(Event event) {
		Log.debug("handling " + MethodHandles.lookup().lookupClass().getSimpleName() + " event");
		String sdk = source_.value();
		handle(sdk);
		if (next_ != null) {
			next_.handleEvent(event);
		}
	}

	/**
	 * An invalid path leaves the config and all views unchanged. Otherwise the SDK path is stored
	 * first, then toolchains, linker scripts, boards and finally tools are reloaded in that order.
	 */
	private void handle(String sdk) {
		boolean valid = validator_.validate(sdk);
		if (valid) {
			Log.debug("handling valid SDK: " + sdk);
			cfg_.sdk(Path.factory(sdk));
			handle("toolchains", ToolchainFactoryDescriptor.factory(sdk), cfg_.toolchains(Config.StorageType.RAW), toolchain_, updater_toolchains_, toolchain_default_message_);
			handle("linker scripts", LinkerScriptFactoryDescriptor.factory(sdk), cfg_.linker_scripts(Config.StorageType.RAW), linker_, updater_linker_scripts_, null);
			handle("boards", BoardFactoryDescriptor.factory(sdk), cfg_.boards(Config.StorageType.RAW), board_, updater_boards_, board_default_message_);
			tools(cfg_, ToolFactoryDescriptor.factory(sdk));
		}
	}

	/**
	 * Shared loader for one kind: get the definition paths, create the obtainer, turn each path
	 * into a stored item, then refresh the view. If getting the definitions or creating the
	 * obtainer fails, it returns before the storage is cleared, so the old items and the old view
	 * stay.
	 */
	private <T> void handle(String id, IFactoryDescriptor factory, Storage<T> storage, IModifiableList<String> view, IViewUpdater updater, String default_message) {

		Log.debug("handling " + id + " update");

		List<Path> definitions = null;
		IObtainable product = null;

		try {
			definitions = factory.definitions();
		} catch (Exception e) {
			Log.error("cannot initialize definitions from factory");
			return;
		}

		try {
			product = factory.product().newInstance();
		} catch (Exception e) {
			Log.error("cannot initialize products from factory");
			return;
		}

		// Storage is emptied before filling. A definition that fails to load is logged and left
		// out, and the view shows the others.
		storage.clear();
		try {
			for (Path path: definitions) {
				// The raw cast lets whatever obtain returns go into Storage<T> without a
				// compile-time check.
				try {
					((Storage) storage).add(product.obtain(path));
				} catch (Exception e) {
					Log.error("cannot obtain product from " + path.toOSString(), e);
				}
			}
		} catch (Exception e) {
			Log.error("cannot obtain produdcts from factory");
			return;
		}

		// Runs only after the loop, so the view is rebuilt once from the full storage.
		updater.update(view, default_message);
	}

	/**
	 * Unlike handle, a single failing definition aborts the whole tools update, and cfg.tool is
	 * not called. After storing the tools, it uses the debug server tool to derive the user debug
	 * options.
	 */
	private void tools(Config cfg, IFactoryDescriptor factory) {

		Log.debug("handling tools update");

		List<Path> definitions = null;
		IObtainable product = null;

		try {
			definitions = factory.definitions();
		} catch (Exception e) {
			Log.error("cannot initialize definitions from factory");
			return;
		}

		try {
			product = factory.product().newInstance();
		} catch (Exception e) {
			Log.error("cannot initialize products from factory");
			return;
		}

		List<com.minetor.ide.model.tools.Generic.Implementation> tools = new ArrayList<com.minetor.ide.model.tools.Generic.Implementation>();
		try {
			for (Path path: definitions) {
				// Any product that is not a Generic.Implementation throws here and falls into the
				// abort branch below.
				tools.add((com.minetor.ide.model.tools.Generic.Implementation) product.obtain(path));
			}
		} catch (Exception e) {
			Log.error("cannot obtain products from factory");
			return;
		}
		cfg.tool(tools);

		com.minetor.ide.model.tools.Generic.Implementation tool = cfg.tool(ITool.Type.DEBUG_SERVER);
		IDebugger debugger = (IDebugger) tool.actual();
		// Defaults to the log file name alone and is replaced by a path under the project location
		// when one is set; for example, location /ws/p gives /ws/p followed by the log file name.
		IPath out = Path.EMPTY.append(Constants.debug_server_logfile());
		if (cfg.location() != null) {
			out = cfg.location().append(Constants.debug_server_logfile());
		} else {
			Log.error("empty project location!");
		}
		// The debugger turns the severity and log path into arguments, which are joined with
		// single spaces; for example, ["-a", "-b"] becomes "-a -b".
		List<String> args = debugger.log(Log.Severity.INFO, out);
		cfg.userDebugOptions(String.join(" ", args));
	}
}
