/*
 * Shared base for the debug servers. It holds the table that maps each abstract Option to its
 * command-line flag, the command strings built by the Op enums, and the logging options.
 * Subclasses build their launch lists through option(), op() returns the command string of any
 * IOp, and log() yields severity and output flags, or an empty list when logging is off.
 */
package com.minetor.ide.model.tools;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.core.runtime.IPath;

public abstract class Debugger implements IDebugger{	
	public enum Option {
		INPUT,
		BAUDRATE,
		MCU,
		CONNECTION,
		SEVERITY,
		OUTPUT
	}
	
	/**
	 * Every Option constant has an entry, so option() never returns null for the current enum. A
	 * new constant needs its flag added here.
	 */
	private final static ImmutableMap<Option, String> options_;
	static {
		Map<Option, String> options = new HashMap<Option, String>();
		options.put(Option.INPUT, "-p");
		options.put(Option.BAUDRATE, "-b");
		options.put(Option.MCU, "--mcu");
		options.put(Option.CONNECTION, "-g");
		options.put(Option.SEVERITY, "-l");
		options.put(Option.OUTPUT, "-o");
		
		options_ = Maps.immutable.withAll(options);
	}
	
	public interface IOp {
		public String value();
	}
	
	/**
	 * NOP yields the empty string, while PRESYNC and SYNC carry their full command text.
	 */
	public enum Op implements IOp {
		NOP(""),
		PRESYNC("monitor gdb_sync"),
		SYNC("stepi");
		
		private String value_;
		
		Op(String value) {
			value_ = value;
		}
		
		@Override
		public String value() {
			return value_;
		}
		
		public enum MONITOR implements IOp {
			HALT("halt"),
			DELAY("delay");
			
			private final static String self_ = "monitor";
			private String value_;
			
			MONITOR(String value) {
				value_ = value;
			}
			
			/**
			 * Joins the shared prefix and the value with a space, so HALT gives "monitor halt" and
			 * DELAY gives "monitor delay".
			 */
			@Override
			public String value() {
				StringJoiner op = new StringJoiner(" ");
				op.add(self_).add(value_);
				
				return op.toString();
			}
			
			public enum RESET implements IOp {
				HALT("halt"),
				RUN("run");
				
				private final static String self_ = "reset";
				private String value_;
				
				RESET(String value) {
					value_ = value;
				}
				
				/**
				 * Puts both the MONITOR word and the reset word in front, so HALT gives "monitor
				 * reset halt" and RUN gives "monitor reset run".
				 */
				@Override
				public String value() {
					StringJoiner op = new StringJoiner(" ");
					op.add(MONITOR.self_).add(self_).add(value_);
					
					return op.toString();
				}
			}
		}
	}
	
	public static String op(IOp op) {
		String actual = op.value();
		Log.debug("returning operation: " + actual);
		
		return actual;
	}
	
	public static String option(Option option) {
		String flag = options_.get(option);

		Log.debug("returning option: " + flag);
		
		return flag;
	}
	
	@Override
	public abstract List<String> command(Config cfg);

	@Override
	public abstract List<String> command(Config cfg, String arguments);
	
	/**
	 * Has no entry for NONE. log() looks a severity up only after ruling NONE out.
	 */
	private final static ImmutableMap<Log.Severity, String> severity_ =
		Maps.immutable.with(
			Log.Severity.ERROR, "ERROR",
			Log.Severity.WARNING, "WARNING",
			Log.Severity.INFO, "INFO",
			Log.Severity.DEBUG, "DEBUG"
		);
	
	@Override
	public List<String> log(Log.Severity severity, IPath output) {
		List<String> options = new ArrayList<String>();
		// With severity NONE the list is empty. Otherwise, for DEBUG and an output path P, it is
		// -l, DEBUG, -o, P.
		if (Log.Severity.NONE != severity) {
			options.add(Debugger.option(Debugger.Option.SEVERITY));
			options.add(severity_.get(severity));
			options.add(Debugger.option(Debugger.Option.OUTPUT));
			options.add(output.toOSString());
		}
		Log.debug("return logging options: " + options);

		return options;
	}
	
	/**
	 * Same as the IPath overload, but the output is a ready string and is added unchanged.
	 */
	@Override
	public List<String> log(Log.Severity severity, String output) {
		List<String> options = new ArrayList<String>();
		if (Log.Severity.NONE != severity) {
			options.add(Debugger.option(Debugger.Option.SEVERITY));
			options.add(severity_.get(severity));
			options.add(Debugger.option(Debugger.Option.OUTPUT));
			options.add(output);
		}
		Log.debug("return logging options: " + options);

		return options;
	}
}
