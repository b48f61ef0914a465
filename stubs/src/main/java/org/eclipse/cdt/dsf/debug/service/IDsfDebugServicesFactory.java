// Stand-in for org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.service.DsfSession;

public interface IDsfDebugServicesFactory {
    <V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments);
}
