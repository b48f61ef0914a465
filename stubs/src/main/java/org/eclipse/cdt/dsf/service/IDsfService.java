// Stand-in for org.eclipse.cdt.dsf.service.IDsfService (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.service;

import java.util.Dictionary;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;

public interface IDsfService {
    DsfSession getSession();

    DsfExecutor getExecutor();

    Dictionary<String, ?> getProperties();

    void initialize(RequestMonitor rm);

    void shutdown(RequestMonitor rm);
}
