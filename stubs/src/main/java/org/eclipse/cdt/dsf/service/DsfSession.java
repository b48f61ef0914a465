// Stand-in for org.eclipse.cdt.dsf.service.DsfSession (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.service;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.osgi.framework.Filter;

/**
 * A debug session: its executor, model adapters, service registry (classes each service is
 * registered under, in registration order) and event listeners.
 */
public class DsfSession {
    private static final Map<String, DsfSession> sessions_ = new ConcurrentHashMap<>();
    private static int count_;

    private final String id_;
    private final DsfExecutor executor_;
    private final Map<Class<?>, Object> adapters_ = new ConcurrentHashMap<>();
    /**
     * The service registry lives in the session here; real services are registered and looked up
     * through OSGi.
     */
    private final Map<IDsfService, String[]> services_ = new LinkedHashMap<>();
    private final List<Object> listeners_ = new CopyOnWriteArrayList<>();

    private DsfSession(String id, DsfExecutor executor) {
        id_ = id;
        executor_ = executor;
    }

    public static synchronized DsfSession startSession(DsfExecutor executor, String ownerId) {
        DsfSession session = new DsfSession(Integer.toString(count_++), executor);
        sessions_.put(session.id_, session);
        return session;
    }

    /**
     * Only drops the id from the map; the real session also notifies its session-ended listeners.
     */
    public static void endSession(DsfSession session) {
        sessions_.remove(session.id_);
    }

    public static boolean isSessionActive(String sessionId) {
        return sessionId != null && sessions_.containsKey(sessionId);
    }

    public static DsfSession getSession(String sessionId) {
        return sessionId == null ? null : sessions_.get(sessionId);
    }

    public String getId() {
        return id_;
    }

    public DsfExecutor getExecutor() {
        return executor_;
    }

    public void registerModelAdapter(Class<?> adapterType, Object adapter) {
        adapters_.put(adapterType, adapter);
    }

    public Object getModelAdapter(Class<?> adapterType) {
        return adapters_.get(adapterType);
    }

    /**
     * The filter is ignored, and so are the service properties in dispatchEvent. Every listener
     * gets each event its handlers accept, where the real session matches the filter against the
     * sender's service properties.
     */
    public void addServiceEventListener(Object listener, Filter filter) {
        listeners_.add(listener);
    }

    public void removeServiceEventListener(Object listener) {
        listeners_.remove(listener);
    }

    /**
     * Calls, on the executor, every listener method marked @DsfServiceEventHandler whose parameter
     * accepts the event.
     */
    public void dispatchEvent(final Object event, Dictionary<String, ?> serviceProperties) {
        executor_.execute(() -> {
            for (Object listener : listeners_) {
                for (Method method : listener.getClass().getMethods()) {
                    if (method.isAnnotationPresent(DsfServiceEventHandler.class) && method.getParameterCount() == 1
                            && method.getParameterTypes()[0].isInstance(event)) {
                        try {
                            method.invoke(listener, event);
                        } catch (ReflectiveOperationException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    synchronized void register(IDsfService service, String[] classes) {
        services_.put(service, classes);
    }

    synchronized void unregister(IDsfService service) {
        services_.remove(service);
    }

    synchronized Object getService(String className) {
        for (Map.Entry<IDsfService, String[]> entry : services_.entrySet()) {
            for (String name : entry.getValue()) {
                if (name.equals(className)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * The registered services in registration order (used to shut them down).
     */
    public synchronized List<IDsfService> getServices() {
        return new ArrayList<>(services_.keySet());
    }
}
