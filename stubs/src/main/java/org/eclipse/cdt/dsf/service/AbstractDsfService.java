// Stand-in for org.eclipse.cdt.dsf.service.AbstractDsfService (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.service;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.osgi.framework.BundleContext;

/**
 * Base of the session's services: register() makes the service findable under the given class
 * names in its session; shutdown() unregisters it.
 */
public abstract class AbstractDsfService implements IDsfService {
    private final DsfSession session_;
    private final Hashtable<String, Object> properties_ = new Hashtable<>();
    private DsfServicesTracker tracker_;

    public AbstractDsfService(DsfSession session) {
        session_ = session;
    }

    @Override
    public DsfSession getSession() {
        return session_;
    }

    @Override
    public DsfExecutor getExecutor() {
        return session_.getExecutor();
    }

    @Override
    public Dictionary<String, ?> getProperties() {
        return properties_;
    }

    @Override
    public void initialize(RequestMonitor rm) {
        rm.done();
    }

    @Override
    public void shutdown(RequestMonitor rm) {
        unregister();
        if (tracker_ != null) {
            tracker_.dispose();
        }
        rm.done();
    }

    protected DsfServicesTracker getServicesTracker() {
        if (tracker_ == null) {
            tracker_ = new DsfServicesTracker(getBundleContext(), session_.getId());
        }
        return tracker_;
    }

    /**
     * Records the names in the session's own map. The real method registers an OSGi service under
     * the class names through getBundleContext(), and adds the session id to the properties.
     */
    protected void register(String[] classes, Dictionary<String, ?> properties) {
        for (Enumeration<String> keys = properties.keys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            properties_.put(key, properties.get(key));
        }
        session_.register(this, classes);
    }

    protected void unregister() {
        session_.unregister(this);
    }

    protected abstract BundleContext getBundleContext();
}
