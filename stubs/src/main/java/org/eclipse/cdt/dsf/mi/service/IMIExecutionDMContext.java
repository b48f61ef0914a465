// Stand-in for org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext (CDT DSF/MI), written from its callers.
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

/**
 * Context of a GDB thread.
 */
public interface IMIExecutionDMContext extends IDMContext {
    String getThreadId();
}
