// Stand-in for org.eclipse.cdt.dsf.debug.service.command.ICommandControlService (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface ICommandControlService extends ICommandControl, IDsfService {
    /**
     * Context of the debugger connection, the root of a session's contexts.
     */
    public interface ICommandControlDMContext extends IDMContext {
    }

    ICommandControlDMContext getContext();
}
