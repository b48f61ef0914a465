// Stand-in for org.eclipse.debug.core.model.IProcess (Eclipse debug), written from its callers.
package org.eclipse.debug.core.model;

import org.eclipse.debug.core.ILaunch;

public interface IProcess extends ITerminate {
    String getLabel();

    ILaunch getLaunch();
}
