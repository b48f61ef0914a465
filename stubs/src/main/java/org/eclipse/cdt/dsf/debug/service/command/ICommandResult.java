// Stand-in for org.eclipse.cdt.dsf.debug.service.command.ICommandResult (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.debug.service.command;

public interface ICommandResult {
}
