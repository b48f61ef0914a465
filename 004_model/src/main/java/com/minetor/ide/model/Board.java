/*
 * Builds a board description from a properties descriptor file and compares two boards. obtain
 * loads the file over a table of defaults, names the board after the directory that holds the
 * file, and copies every Property into the result. It then creates two UARTs: a debug one from
 * DBG_BAUDRATE, and one from UART_BAUDRATE that the LOG and CFG channels share. similar treats two
 * boards as the same when both are present and agree on architecture and name.
 */
package com.minetor.ide.model;

import com.minetor.ide.logging.Log;

import java.io.FileInputStream;
import java.io.Serializable;
import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;

public class Board implements IObtainable, Serializable
{
	///////////////////////
	// Type Declarations //
	///////////////////////
	public static enum IO
	{
		DEBUG,
		LOG,
		CFG
	}

	public static enum Property
	{
		ARCH,
		MCU,
		DEBUG,
		USER
	}


	/////////////////////////////
	// Static Data Declactions //
	/////////////////////////////
	private static final ImmutableMap<Property, String> names_ = Maps.immutable.with(
		Property.ARCH,    "ARCH",
		Property.MCU,     "MCU",
		Property.DEBUG,   "DBG_BAUDRATE",
		Property.USER,    "UART_BAUDRATE"
	);

	private static final String undefined_ = "";

	/**
	 * Fallbacks for keys the descriptor lacks: architecture and MCU become the empty string, and
	 * both baud rates become "0".
	 */
	private static final ImmutableMap<Property, String> defaults_ = Maps.immutable.with(
		Property.ARCH,    undefined_,
		Property.MCU,     undefined_,
		Property.DEBUG,   "0",
		Property.USER,    "0"
	);

	/**
	 * Channel names passed to UART.factory; LOG and CFG both use "user", which matches obtain
	 * storing one UART under both keys.
	 */
	private static final ImmutableMap<IO, String> channels_ = Maps.immutable.with(
		IO.DEBUG,    "debug",
		IO.LOG,      "user",
		IO.CFG,      "user"
	);


	//////////////////////////
	// Type Implementations //
	//////////////////////////
	public class Implementation implements IArch, Serializable
	{
		private String name_;
		private String path_;
		/**
		 * Filled by obtain with an entry for every Property, taken from the file or else from
		 * defaults_.
		 */
		private Map<Property,String> properties_;
		/**
		 * Holds an entry for all three IO values once obtain returns; the LOG and CFG entries are
		 * the same object.
		 */
		private Map<IO,UART> uarts_;

		/**
		 * Default constructor
		 */
		private Implementation()
		{
			properties_ = new HashMap<Property,String>();
			uarts_ = new HashMap<IO,UART>();
		}

		/* (non-Javadoc)
		 * @see com.minetor.ide.model.IArch#arch()
		 */
		@Override
		public String arch()
		{
			// Reads the ARCH entry, which similar compares with equals.
			return properties_.get(Property.ARCH);
		}

		public String name()
		{
			return name_;
		}

		public String path()
		{
			return path_;
		}

		public String mcu()
		{
			return properties_.get(Property.MCU);
		}

		public UART uart(Board.IO type)
		{
			return uarts_.get(type);
		}

		@Override
		public String toString()
		{
			return path_;
		}
	}


	/////////////////////////////////
	// Interface Implementation(s) //
	/////////////////////////////////
	@Override
	public Class<Implementation> implementation()
	{
		return Implementation.class;
	}


	/////////////////////////
	// Interface Extension //
	/////////////////////////
	@Override
	public Implementation obtain(Path descriptor) throws Exception
	{
		Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " from " + descriptor.toOSString());

		// A second Properties table serves as the fallback, so p.getProperty returns the default
		// string for any key missing from the file instead of null.
		Properties defaults = new Properties();
		for (Board.Property property : Board.Property.values())
		{
			defaults.setProperty(names_.get(property), defaults_.get(property));
		}

		Properties p = new Properties(defaults);

		String name = "";

		// Try to load the board descriptor file
		try (FileInputStream stream = new FileInputStream(descriptor.toFile()))
		{
			// A missing or unreadable file throws out of obtain before any board object is built.
			p.load(stream);
		}

		// The board name is the parent directory's last segment; for a descriptor such as
		// /sdk/boards/alpha/board.cfg the name is "alpha" and the path is /sdk/boards/alpha.
		name = descriptor.removeLastSegments(1).lastSegment();

		// Obtain board object
		Implementation result = new Implementation();
		result.name_ = name;
		result.path_ = descriptor.removeLastSegments(1).toOSString();
		for (Board.Property property : Board.Property.values())
		{
			result.properties_.put(property, p.getProperty(names_.get(property)));
		}

		// Each UART gets the board name, its channel name, an empty string and the baud rate
		// string, which is "0" when the file gives none.
		UART debug    = UART.factory(result.name_, channels_.get(Board.IO.DEBUG), undefined_, result.properties_.get(Board.Property.DEBUG));
		UART cfg_log  = UART.factory(result.name_, channels_.get(Board.IO.LOG), undefined_, result.properties_.get(Board.Property.USER));

		result.uarts_.put(Board.IO.DEBUG, debug);
		result.uarts_.put(Board.IO.LOG, cfg_log);
		// CFG reuses the log UART object instead of creating a third one.
		result.uarts_.put(Board.IO.CFG, cfg_log);

		return result;
	}

	// Compare boards
	public static boolean similar(Implementation a, Implementation b)
	{
		// A null on either side, including both sides null, gives false; Config.board relies on
		// this to update the register view whenever it moves to or from no board.
		boolean result =
			(a != null)
			&& (b!= null)
			&& a.arch().equals(b.arch())
			&& a.name().equals(b.name())
		;

		return result;
	}
}
