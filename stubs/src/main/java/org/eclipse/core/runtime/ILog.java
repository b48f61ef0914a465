// Stand-in for org.eclipse.core.runtime.ILog (Eclipse runtime), written from its callers.
package org.eclipse.core.runtime;

public interface ILog {
    void log(IStatus status);
}
