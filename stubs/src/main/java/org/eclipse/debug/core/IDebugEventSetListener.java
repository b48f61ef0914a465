// Stand-in for org.eclipse.debug.core.IDebugEventSetListener (Eclipse debug), written from its callers.
package org.eclipse.debug.core;

public interface IDebugEventSetListener {
    void handleDebugEvents(DebugEvent[] events);
}
