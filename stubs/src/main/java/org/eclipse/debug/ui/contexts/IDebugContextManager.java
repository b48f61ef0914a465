// Stand-in for org.eclipse.debug.ui.contexts.IDebugContextManager (Eclipse debug UI), written from its callers.
package org.eclipse.debug.ui.contexts;

import org.eclipse.core.runtime.IAdaptable;

public interface IDebugContextManager {
    void addDebugContextListener(IDebugContextListener listener);

    void removeDebugContextListener(IDebugContextListener listener);

    /**
     * Makes the context the active debug context, as selecting it in the Debug view does, and
     * tells the listeners (ACTIVATED).
     */
    void activate(IAdaptable context);
}
