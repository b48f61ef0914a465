// Stand-in for org.eclipse.cdt.dsf.datamodel.IDMContext (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.datamodel;

import org.eclipse.core.runtime.IAdaptable;

public interface IDMContext extends IAdaptable {
    String getSessionId();

    IDMContext[] getParents();
}
