/*
 * Builds a launcher display name from a project name, a delegate name and one or more launch
 * modes, and logs the result. Any null or empty part becomes "unknown". The two overloads lay the
 * parts out differently: a single mode goes right after the project, while a set of modes goes
 * after the delegate.
 */
package com.minetor.ide.controller.launchers;

import com.minetor.ide.logging.Log;

import java.util.Set;

public class Namer
{
    private static final String unknown_ = "unknown";

    private Namer()
    {
    }

    public static String format(String project, String delegate, String mode)
    {
    	String project_ = unknown_;
    	String delegate_ = unknown_;
    	String mode_ = unknown_;
    	
    	if (project != null && ! project.isEmpty())
    		project_ = project;

    	if (delegate != null && ! delegate.isEmpty())
    		delegate_ = delegate;

    	if (mode != null && ! mode.isEmpty())
    		mode_ = mode;
    	
        // Example: project "demo", delegate "gdb" and mode "debug" give "demo (debug) - gdb".
        String result = project_ +
        	" (" + mode_ + ")" +
            " - " +
            delegate_;
        Log.debug("format launcher name into: " + result);
        
        return result;
    }

    public static String format(String project, String delegate, Set<String> modes)
    {
    	String project_ = unknown_;
    	String delegate_ = unknown_;
    	String mode_ = unknown_;
    	
    	if (project != null && ! project.isEmpty())
    		project_ = project;

    	if (delegate != null && ! delegate.isEmpty())
    		delegate_ = delegate;

    	// The joined modes follow the set's iteration order.
    	if (modes != null && ! modes.isEmpty())
    		mode_ = String.join(", ", modes);
    	
        // Example: all three arguments null give "unknown - unknown (unknown)". Project "demo",
        // delegate "gdb" and modes {run} give "demo - gdb (run)".
        String result = project_ +
            " - " +
            delegate_ +
            " (" + mode_ + ")";
        Log.debug("format launcher name into: " + result);
        
        return result;
    }
}
