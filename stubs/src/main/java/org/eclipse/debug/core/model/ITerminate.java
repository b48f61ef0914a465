// Stand-in for org.eclipse.debug.core.model.ITerminate (Eclipse debug), written from its callers.
package org.eclipse.debug.core.model;

import org.eclipse.debug.core.DebugException;

public interface ITerminate {
    boolean canTerminate();

    boolean isTerminated();

    void terminate() throws DebugException;
}
