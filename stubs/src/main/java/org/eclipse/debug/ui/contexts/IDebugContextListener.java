// Stand-in for org.eclipse.debug.ui.contexts.IDebugContextListener (Eclipse debug UI), written from its callers.
package org.eclipse.debug.ui.contexts;

public interface IDebugContextListener {
    void debugContextChanged(DebugContextEvent event);
}
