// Stand-in for org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext (CDT DSF/MI), written from its callers.
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

/**
 * Context of a GDB thread group (inferior).
 */
public interface IMIContainerDMContext extends IDMContext {
    String getGroupId();
}
