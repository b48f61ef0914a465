// Stand-in for org.eclipse.cdt.core.model.ICElement (CDT), written from its callers.
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IResource;

public interface ICElement {
    String getElementName();

    ICProject getCProject();

    IResource getResource();
}
