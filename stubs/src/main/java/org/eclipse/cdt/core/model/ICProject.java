// Stand-in for org.eclipse.cdt.core.model.ICProject (CDT), written from its callers.
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;

public interface ICProject extends ICElement {
    IProject getProject();
}
