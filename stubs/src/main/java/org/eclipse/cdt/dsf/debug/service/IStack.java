// Stand-in for org.eclipse.cdt.dsf.debug.service.IStack (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface IStack extends IDsfService {
    /**
     * Context of one stack frame.
     */
    public interface IFrameDMContext extends IDMContext {
    }
}
