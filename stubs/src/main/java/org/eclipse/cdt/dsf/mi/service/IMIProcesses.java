// Stand-in for org.eclipse.cdt.dsf.mi.service.IMIProcesses (CDT DSF/MI), written from its callers.
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * Real interface extends IProcesses, not IDsfService directly.
 */
public interface IMIProcesses extends IDsfService {
    IMIContainerDMContext createContainerContextFromGroupId(ICommandControlDMContext controlDmc, String groupId);

    IMIExecutionDMContext createExecutionContext(IMIContainerDMContext containerDmc, String threadId);
}
