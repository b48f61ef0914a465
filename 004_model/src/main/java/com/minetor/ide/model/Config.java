/*
 * Holds a project's SDK settings: the SDK path, the selected toolchain, board and linker script, a
 * tool per tool type, the JTAG flag, debug options and the python executable, plus raw and
 * filtered storages of candidates. factory() builds a fresh instance with a guessed SDK location,
 * empty tool slots and new lock objects. factory(IProject) reads a serialized instance from
 * sdk.cfg in the project scope, rebuilds its transient maps and locks, and binds it to the
 * project. save() writes it back to the same file. Each selected value has its own lock, and
 * choosing a board that differs from the current one pushes it to EmbSysRegView.
 */
package com.minetor.ide.model;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.tools.Generic;
import com.minetor.ide.model.tools.ITool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IScopeContext;

/**
 * Configuration details to store (i.e. the model)
 */
public class Config implements Serializable
{
	/**
	 * File name under the project-scope location, used by both factory(IProject) and save.
	 */
	private static final String STORAGE = "sdk.cfg";

	// Classes that may appear in the stored configuration
	private static final String STORAGE_CLASSES = "com.minetor.ide.**;java.lang.*;java.util.*;java.io.File;org.eclipse.**;!*";

	///////////////////////
	// Type Declarations //
	///////////////////////
	/**
	 * A type of container to use
	 *
	 * Make difference between raw and filtered entries
	 */
	public enum StorageType
	{
		RAW,
		FILTERED
	}

	////////////////////////
	// Persistent Storage //
	////////////////////////
	private Path location_;
	private Storage<Toolchain.Implementation> toolchains_raw_ = Storage.factory();
	private Storage<Toolchain.Implementation> toolchains_filtered_ = Storage.factory();
	/**
	 * Transient fields are not written. Because Config is Serializable, its field initializers do
	 * not run on deserialization, so this map is null until factory(IProject) rebuilds it around
	 * the deserialized storage fields.
	 */
	private transient ImmutableMap<StorageType, Storage<Toolchain.Implementation>> toolchains_ = Maps.immutable.with(
			StorageType.RAW,        toolchains_raw_,
			StorageType.FILTERED,   toolchains_filtered_
	);

	private Storage<Board.Implementation> boards_raw_ = Storage.factory();
	private Storage<Board.Implementation> boards_filtered_ = Storage.factory();
	private transient ImmutableMap<StorageType, Storage<Board.Implementation>> boards_ = Maps.immutable.with(
			StorageType.RAW,        boards_raw_,
			StorageType.FILTERED,   boards_filtered_
	);

	private Storage<LinkerScript.Implementation> linker_scripts_raw_ = Storage.factory();
	private Storage<LinkerScript.Implementation> linker_scripts_filtered_ = Storage.factory();
	private transient ImmutableMap<StorageType, Storage<LinkerScript.Implementation>> linker_scripts_ = Maps.immutable.with(
			StorageType.RAW,        linker_scripts_raw_,
			StorageType.FILTERED,   linker_scripts_filtered_
	);

	/////////////////////////
	// Fundamental Members //
	/////////////////////////
	private Path sdk_; // Absolute or relative path
	/**
	 * Null means nothing is selected yet; the debug logging in factory(IProject) and save prints
	 * null for it.
	 */
	private Toolchain.Implementation toolchain_ = null;
	private Board.Implementation board_ = null;
	private LinkerScript.Implementation linker_script_ = null;
	/**
	 * Null until factory() fills it; a deserialized instance gets the map from the stream.
	 */
	private Map<ITool.Type, Generic.Implementation> tools_ = null;
	private boolean jtag_ = false;
	private String userDebugOptions_ = "";

	private String python_ = "python"; // i.e. python is supposed to be in PATH

	private transient IProject  project_ = null;   // Cached values used when
	                                               // serializing persistent storage

	private transient Object sdk_lock_;
	/**
	 * All lock objects are transient, so each factory has to create them; synchronized on a null
	 * lock throws NullPointerException.
	 */
	private transient Object toolchain_lock_;
	private transient Object board_lock_;
	private transient Object linker_script_lock_;
	private transient Object tools_lock_;
	private transient Object project_lock_;

	/**
	 * True only for instances read by factory(IProject).
	 */
	private transient boolean deserialized_;


	/**
	 * Default constructor
	 */
	private Config()
	{

	}

	// Initial value of SDK location at plugin startup
	private static Path initial_sdk_()
	{
		// Tries the sources in order and keeps the first hit: the SDK home variable, then the
		// parent of the current location, then HOME, then the root path. The result is therefore
		// never null.
		Path result = null;

		// Check 1: if CHIPCRAFT_SDK_HOME is set
		if (result == null)
		{
			String sdk = Env.var(Constants.ChipCraft.HOME);
			// A variable that is set but empty is skipped, so the next source is tried.
			if ((sdk != null) && !sdk.isEmpty())
			{
				result = Path.factory(sdk);
			}
		}

		// Check 2: parent of the current location
		if (result == null)
		{
			String current = Env.var(Constants.System.CURRENT);

			if ((current != null) && !current.isEmpty())
			{
				// Drops the last segment, so a current location of /opt/sdk/ide gives /opt/sdk.
				IPath parent = Path.factory(current).removeLastSegments(1);
				result = Path.factory(parent.toOSString());
			}
		}

		// Check 4: always prone to HOME
		if (result == null)
		{
			String home = Env.var(Constants.System.HOME);
			if ((home != null) && !home.isEmpty())
			{
				result = Path.factory(home);
			}

			if (result != null)
			{
				Log.debug("initial SDK location: " +  result.toOSString());
			}
		}

		// Check 5: if we don't know where to look -> go to root prefix
		if (result == null)
		{
			// Path.ROOT is used when no variable gives a value.
			result = Path.ROOT;
		}

		return result;
	}

	public static Config factory()
	{
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());

		Config result = new Config();
		result.sdk_ = initial_sdk_();

		// Initialize tool
		result.tools_ = new HashMap<ITool.Type,Generic.Implementation>();
		// Every tool type starts with a null value, so tool(type) returns null until tool(List)
		// supplies an implementation of that type.
		result.tools_.put(ITool.Type.TERMINAL,               null);
		result.tools_.put(ITool.Type.SIMULATOR,              null);
		result.tools_.put(ITool.Type.DEBUG_SERVER,           null);
		result.tools_.put(ITool.Type.DEBUG_SERVER_JTAG,      null);
		result.tools_.put(ITool.Type.DEBUG_SERVER_SIMULATOR, null);

		// Initial locks
		result.sdk_lock_ = new Object();
		result.toolchain_lock_ = new Object();
		result.board_lock_ = new Object();
		result.linker_script_lock_ = new Object();
		result.tools_lock_ = new Object();
		result.project_lock_ = new Object();

		// Tells callers that this configuration was created fresh rather than loaded from sdk.cfg.
		result.deserialized_ = false;

		return result;
	}

	/**
	 * Deserialize the configuration stored for the project
	 *
	 * @param project The project the configuration is bound to
	 */
	public static Config factory(IProject project) throws IOException, ClassNotFoundException
	{
		// Delegates with the EmbSysRegView update turned on.
		return factory(project, true);
	}

	/**
	 * Deserialize the configuration stored for the project
	 *
	 * @param project The project the configuration is bound to
	 * @param updateEmbSysRegView flag to update the CDT's peripherals view
	 */
	public static Config factory(IProject project, boolean updateEmbSysRegView) throws IOException, ClassNotFoundException
	{
		// A null project skips all file access, and the method returns null.
		Config result = null;

		if (project != null)
		{
			Log.debug("deserialize " + MethodHandles.lookup().lookupClass().getSimpleName() + " for project: " + project.getName());

			IScopeContext projectScope = new ProjectScope(project);
			IPath storage = projectScope.getLocation();
			Log.debug("project scope storage: " + storage.toOSString());

			// A missing sdk.cfg throws FileNotFoundException, an IOException, to the caller.
			try (FileInputStream fis = new FileInputStream(storage.append(STORAGE).toOSString());
				ObjectInputStream ois = new ObjectInputStream(fis))
			{
				// The filter is set before readObject, so every class in the stream must match a
				// STORAGE_CLASSES pattern; the trailing !* rejects any class not matched earlier,
				// and a rejected class makes readObject throw.
				ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(STORAGE_CLASSES));
				result = (Config)ois.readObject();
			}

			// Recreate transient fields on deserialize
			result.toolchains_ = Maps.immutable.with(
				StorageType.RAW,        result.toolchains_raw_,
				StorageType.FILTERED,   result.toolchains_filtered_
			);

			// The maps must wrap the deserialized storage objects so that toolchains, boards and
			// linker_scripts return the same instances that save later writes.
			result.boards_ = Maps.immutable.with(
				StorageType.RAW,        result.boards_raw_,
				StorageType.FILTERED,   result.boards_filtered_
			);

			result.linker_scripts_ = Maps.immutable.with(
				StorageType.RAW,        result.linker_scripts_raw_,
				StorageType.FILTERED,   result.linker_scripts_filtered_
			);

			// Recreate all locks
			result.sdk_lock_ = new Object();
			result.toolchain_lock_ = new Object();
			result.board_lock_ = new Object();
			result.linker_script_lock_ = new Object();
			result.tools_lock_ = new Object();
			result.project_lock_ = new Object();

			// Unlike factory(), this path does not touch tools_, which comes from the stream.
			result.deserialized_ = true;

			// Set the project
			result.project_ = project;

			// Set the CDT's peripherals view to the newly loaded board
			if (updateEmbSysRegView)
			{
				// Pushes the loaded board directly, without the similar check that
				// board(Board.Implementation) performs.
				EmbSysRegView.set(result.board_);
			}

			// A toolchain, linker script or board not selected yet is logged as null.
			Log.debug(
				"deserialized configuration: sdk = " + result.sdk_.toOSString()
				+ " toolchain = " + (result.toolchain_ == null ? null : result.toolchain_.path())
				+ " linker script = " + (result.linker_script_ == null ? null : result.linker_script_.path())
				+ " board = " + (result.board_ == null ? null : result.board_.name()
				+ " board debug UART = " + result.board_.uart(Board.IO.DEBUG).prettypath()
				+ " board debug UART baudrate = " + Long.toString(result.board_.uart(Board.IO.DEBUG).baudrate())
				+ " board log UART = " + result.board_.uart(Board.IO.LOG).prettypath()
				+ " board log UART baudrate = " + Long.toString(result.board_.uart(Board.IO.LOG).baudrate()))
			);
		}

		return result;
	}

	public Path location()
	{
		Path result;

		// The location shares project_lock_ with the project, so it also waits while save holds
		// that lock.
		synchronized (project_lock_)
		{
			result = location_;
		}

		return result;
	}

	public void location(Path location)
	{
		synchronized (project_lock_)
		{
			location_ = location;
		}
	}

	public Path sdk()
	{
		Path result = null;

		synchronized (sdk_lock_)
		{
			result = sdk_;
		}

		return result;
	}

	public void sdk(Path path)
	{
		// Null is accepted and stored; only the log line is skipped.
		if (path != null)
		{
			Log.debug("setting SDK path to " + path.toOSString());
		}

		synchronized (sdk_lock_)
		{
			sdk_ = path;
		}
	}

	public Storage<Toolchain.Implementation> toolchains(StorageType type)
	{
		// No lock is taken here; the returned Storage is the live instance that gets serialized.
		return toolchains_.get(type);
	}

	public Storage<Board.Implementation> boards(StorageType type)
	{
		return boards_.get(type);
	}

	public Storage<LinkerScript.Implementation> linker_scripts(StorageType type)
	{
		return linker_scripts_.get(type);
	}

	public Toolchain.Implementation toolchain()
	{
		Toolchain.Implementation result = null;

		synchronized (toolchain_lock_)
		{
			result = toolchain_;
		}

		return result;
	}

	public void toolchain(Toolchain.Implementation toolchain)
	{
		if (toolchain != null)
		{
			Log.debug("setting toolchain to " + toolchain.path());
		}

		synchronized (toolchain_lock_)
		{
			toolchain_ = toolchain;
		}
	}

	public Board.Implementation board()
	{
		Board.Implementation result = null;

		synchronized (board_lock_)
		{
			result = board_;
		}

		return result;
	}

	public void board(Board.Implementation board)
	{
		if (board != null)
		{
			Log.debug("setting board to " + board.name());
		}

		synchronized (board_lock_)
		{
			// Because similar is false when either board is null, moving to or from no board
			// always calls EmbSysRegView.set, which returns at once for null. EmbSysRegView.set
			// only schedules the preference update on the UI thread, so this call does not wait
			// for the UI thread while holding board_lock_.
			if (!Board.similar(board_, board))
			{
				Log.debug("boards differ, need to update EmbSysRegView");
				EmbSysRegView.set(board);
			}
			board_ = board;
		}
	}

	public LinkerScript.Implementation linker_script()
	{
		LinkerScript.Implementation result = null;

		synchronized (linker_script_lock_)
		{
			result = linker_script_;
		}

		return result;
	}

	public void linker_script(LinkerScript.Implementation linker_script)
	{
		if (linker_script != null)
		{
			Log.debug("setting linker script to " + linker_script.path());
		}

		synchronized (linker_script_lock_)
		{
			linker_script_ = linker_script;
		}
	}


	public Generic.Implementation tool(ITool.Type type)
	{
		Generic.Implementation result = null;

		synchronized (tools_lock_)
		{
			result = tools_.get(type);
		}

		return result;
	}

	/**
	 * Each element replaces the slot for its own type, so a later element of the same type wins; a
	 * null list changes nothing.
	 */
	public void tool(List<Generic.Implementation> tools)
	{
		if (tools != null)
		{
			synchronized (tools_lock_)
			{
				for (Generic.Implementation tool : tools)
				{
					tools_.put(tool.type(), tool);
				}
			}
		}
	}

	/**
	 * The JTAG flag, debug options and python executable are read and written without locks.
	 */
	public boolean jtag()
	{
		return jtag_;
	}

	public void jtag(boolean value)
	{
		Log.debug("setting JTAG to " + value);
		jtag_ = value;
	}

	public String userDebugOptions()
	{
		return userDebugOptions_;
	}

	public void userDebugOptions(String value)
	{
		userDebugOptions_ = value;
	}

	public String python()
	{
		return python_;
	}

	public void python(String value)
	{
		Log.debug("setting python executable to " + value);
		python_ = value;
	}

	public IProject project()
	{
		IProject result = null;

		synchronized (project_lock_)
		{
			result = project_;
		}

		return result;
	}

	public void project(IProject project)
	{
		synchronized (project_lock_)
		{
			project_ = project;
		}
	}

	/**
	 * Save container cached in memory to persistent storage
	 * in the project scope location (sdk.cfg)
	 * @throws IOException Cannot persist storage
	 */
	public void save() throws IOException
	{
		// The whole save holds project_lock_, so project and location calls wait until the file is
		// written.
		synchronized (project_lock_)
		{
			// Without a bound project there is nowhere to write, so save returns without error.
			if (project_ == null)
			{
				return;
			}

			// Like deserialization, this logs a toolchain, linker script or board not selected
			// yet as null.
			Log.debug(
				"serialized configuration: sdk = " + sdk_.toOSString()
				+ " toolchain = " + (toolchain_ == null ? null : toolchain_.path())
				+ " linker script = " + (linker_script_ == null ? null : linker_script_.path())
				+ " board = " + (board_ == null ? null : board_.name()
				+ " board debug UART = " + board_.uart(Board.IO.DEBUG).prettypath()
				+ " board debug UART baudrate = " + Long.toString(board_.uart(Board.IO.DEBUG).baudrate())
				+ " board log UART = " + board_.uart(Board.IO.LOG).prettypath()
				+ " board log UART baudrate = " + Long.toString(board_.uart(Board.IO.LOG).baudrate()))
			);

			IScopeContext projectScope = new ProjectScope(project_);
			IPath storage = projectScope.getLocation();
			Log.debug("project scope storage: " + storage.toOSString());

			File f = storage.append(STORAGE).toFile();
			// The old file is removed first, and the boolean result of delete is not checked.
			f.delete();

			// Write the configuration to the "sdk.cfg" file using ObjectOutputStream
			try (FileOutputStream fos = new FileOutputStream(f);
				ObjectOutputStream oos = new ObjectOutputStream(fos))
			{
				// Serializes this whole object, including the raw and filtered storages; transient
				// fields such as the project, the locks and the storage maps are left out.
				oos.writeObject(this);
			}
		}
	}

	public boolean deserialized()
	{
		// Set by the factory that created this instance.
		return deserialized_;
	}
}
