// Stand-in for org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8 (CDT DSF-GDB), written from its callers.
package org.eclipse.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;

public class CommandFactory_6_8 extends CommandFactory {
}
