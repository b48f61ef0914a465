// Stand-in for org.eclipse.cdt.core.model.IBinary (CDT), written from its callers.
package org.eclipse.cdt.core.model;

public interface IBinary extends ICElement {
}
