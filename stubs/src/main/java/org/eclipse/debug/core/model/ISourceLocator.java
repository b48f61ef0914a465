// Stand-in for org.eclipse.debug.core.model.ISourceLocator (Eclipse debug), written from its callers.
package org.eclipse.debug.core.model;

public interface ISourceLocator {
}
