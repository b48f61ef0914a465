// Stand-in for org.eclipse.cdt.dsf.debug.service.command.ICommand (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

/**
 * A debugger command in a context, giving a result of type V.
 */
public interface ICommand<V extends ICommandResult> {
    IDMContext getContext();
}
