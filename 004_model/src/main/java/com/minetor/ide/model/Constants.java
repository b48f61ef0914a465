/*
 * Central lookup for fixed names: environment variable names, directory and file names, file type
 * names, and the platform's executable extension and command separator. Immutable maps filled once
 * in the static initializer back the get overloads and the platform accessors, and each accessor
 * writes a debug log line before returning.
 */
package com.minetor.ide.model;

import com.minetor.ide.logging.Log;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.core.runtime.Platform;

/**
 * Global and central place for any kind
 * of plugin strings, etc.
 */
public class Constants
{
	//////////////////////////
	// Names of directories //
	//////////////////////////
	private static final String builddir_ = "build";
	private static final String commondir_ = "common";


	/////////////////////////
	// Names of main files //
	/////////////////////////
	private static final String firstfile_ = "main.c";
	private static final String makefile_  = "Makefile";
	private static final String debug_server_logfile_  = "debug-server.log";

	/////////////////////
	// Data Containers //
	/////////////////////
	// Environment variables
	private static final ImmutableMap<System,String> system_;
	/**
	 * Maps each ChipCraft constant to the name of its environment variable.
	 */
	private static final ImmutableMap<ChipCraft,String> chipcraft_;
	private static final ImmutableMap<Filetypes,String> filetypes_;
	private static final ImmutableMap<String,String> extensions_;
	private static final ImmutableMap<String,String> process_separators_;

	// Initialize static objects
	static
	{
		// System constants
		Map<System,String> systemMap = new HashMap<System,String>();
		systemMap.put(System.HOME, "HOME");
		// Only HOME is mapped, so get(System.CURRENT) returns null.
		system_ = Maps.immutable.withAll(systemMap);

		// ChipCraft(R) environment variables
		Map<ChipCraft,String> chipcraftMap = new HashMap<ChipCraft,String>();
		chipcraftMap.put(ChipCraft.HOME, "CHIPCRAFT_SDK_HOME");
		chipcraftMap.put(ChipCraft.TOOLCHAIN, "CHIPCRAFT_SDK_TOOLCHAIN_PATH");
		chipcraftMap.put(ChipCraft.TRIPLET, "CHIPCRAFT_SDK_TRIPLET");
		chipcraftMap.put(ChipCraft.BOARD, "CHIPCRAFT_SDK_BOARD");
		chipcraftMap.put(ChipCraft.DEBUG, "CHIPCRAFT_SDK_DBG_PORT");
		chipcraftMap.put(ChipCraft.UART, "CHIPCRAFT_SDK_UART_PORT");
		chipcraftMap.put(ChipCraft.CCPROG_BAUD, "CHIPCRAFT_SDK_CCPROG_BAUDRATE");
		chipcraftMap.put(ChipCraft.QUIET, "QUIET");
		chipcraftMap.put(ChipCraft.JTAG, "CHIPCRAFT_SDK_USE_JTAG");
		chipcraftMap.put(ChipCraft.JTAG_FLAG, "CHIPCRAFT_SDK_JTAG_FLAG");
		// All ten ChipCraft constants receive a name, so get(ChipCraft) never returns null.
		chipcraft_ = Maps.immutable.withAll(chipcraftMap);


		// Filetypes
		filetypes_ = Maps.immutable.with(Filetypes.SREC, "srec");

		// Files extensions
		extensions_ = Maps.immutable.with(
			"win32", ".exe",
			"linux", ""
		);

		// Process separators
		process_separators_ = Maps.immutable.with(
			"win32", " & ",
			"linux", " ; "
		);
	}

	//////////////////////////
	// Constants Enumerator //
	//////////////////////////
	public enum System
	{
		/**
		 * Has no entry in system_, so Constants.get returns null for it.
		 */
		CURRENT,
		HOME
	}


	public enum ChipCraft
	{
		BOARD,
		DEBUG,
		HOME,
		JTAG,
		JTAG_FLAG,
		QUIET,
		TOOLCHAIN,
		TRIPLET,
		UART,
		CCPROG_BAUD
	}

	public enum Filetypes
	{
		SREC
	}

	/**
	 * An abstraction to access any kind of information within
	 * the plugin
	 *
	 * @param constant Constant to get an info about
	 * @return Constant's value or implementation dependent
	 */

	public static String get(System constant)
	{
		String result = system_.get(constant);
		// Logs the looked-up value, which is null for an unmapped constant.
		Log.debug("get constant (System): " + result);
		return result;
	}

	public static String get(ChipCraft constant)
	{
		String result = chipcraft_.get(constant);
		Log.debug("get constant (ChipCraft): " + result);
		return result;
	}

	public static String get(Filetypes constant)
	{
		String result = filetypes_.get(constant);
		Log.debug("get constant (filetype): " + result);
		return result;
	}

	public static String builddir()
	{
		Log.debug("get build directory name");
		return builddir_;
	}

	public static String commondir()
	{
		Log.debug("get virtual common directory name");
		return commondir_;
	}

	public static String firstfile()
	{
		Log.debug("get first file name");
		return firstfile_;
	}

	public static String makefile()
	{
		Log.debug("get makefile name");
		return makefile_;
	}

	public static String debug_server_logfile()
	{
		Log.debug("get debug server logfile name");
		return debug_server_logfile_;
	}

	public static String exe()
	{
		Log.debug("get platform's executable extension");
		// Keyed by Platform.getOS(): "win32" gives ".exe" and "linux" gives an empty string; any
		// other OS string returns null.
		return extensions_.get(Platform.getOS());
	}

	public static String process_separator()
	{
		Log.debug("get platform's process separator");
		// Gives " & " on "win32" and " ; " on "linux"; other OS strings return null.
		return process_separators_.get(Platform.getOS());
	}
}
