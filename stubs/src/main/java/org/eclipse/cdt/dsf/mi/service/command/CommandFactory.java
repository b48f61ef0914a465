// Stand-in for org.eclipse.cdt.dsf.mi.service.command.CommandFactory (CDT DSF/MI), written from its callers.
package org.eclipse.cdt.dsf.mi.service.command;

/**
 * Factory of MI commands for a GDB version; this stand-in's services build their commands as text.
 */
public class CommandFactory {
}
