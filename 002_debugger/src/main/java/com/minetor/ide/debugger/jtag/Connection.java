/*
 * Extends the default GDB JTAG connection so that loading an image queues a halting reset and two
 * synchronisation operations after the inherited load commands.
 */
package com.minetor.ide.debugger.jtag;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.tools.Debugger;

import java.util.Collection;

import org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConnection;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.DefaultGDBJtagConnectionImpl;

public class Connection extends DefaultGDBJtagConnectionImpl implements IGDBJtagConnection {
	public Connection()
	{
	}
	
	@Override
	public void doLoadImage(final String imageFileName, final String imageOffset, Collection<String> commands)
    {
 		Log.debug("load image: " + imageFileName + " at: " + imageOffset);
 	
		super.doLoadImage(imageFileName, imageOffset, commands);

		// after the load commands: reset and halt the CPU, then resynchronize
				
		addCmd(commands, Debugger.op(Debugger.Op.MONITOR.RESET.HALT));
		// PRESYNC is appended before SYNC, so it comes first in the command list.
		addCmd(commands, Debugger.op(Debugger.Op.PRESYNC));
		addCmd(commands, Debugger.op(Debugger.Op.SYNC));
	}
}
