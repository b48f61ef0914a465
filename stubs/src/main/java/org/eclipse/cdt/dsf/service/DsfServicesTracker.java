// Stand-in for org.eclipse.cdt.dsf.service.DsfServicesTracker (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.service;

import org.osgi.framework.BundleContext;

/**
 * Looks services up by class name in the session's registry (the bundle context is not used).
 */
public class DsfServicesTracker {
    private final String sessionId_;
    private boolean disposed_;

    public DsfServicesTracker(BundleContext bundleContext, String sessionId) {
        sessionId_ = sessionId;
    }

    public <V> V getService(Class<V> serviceClass) {
        DsfSession session = DsfSession.getSession(sessionId_);
        if (disposed_ || session == null) {
            return null;
        }
        return serviceClass.cast(session.getService(serviceClass.getName()));
    }

    public void dispose() {
        disposed_ = true;
    }
}
