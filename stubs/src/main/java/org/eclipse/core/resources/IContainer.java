// Stand-in for org.eclipse.core.resources.IContainer (Eclipse resources), written from its callers.
package org.eclipse.core.resources;

public interface IContainer extends IResource {
}
