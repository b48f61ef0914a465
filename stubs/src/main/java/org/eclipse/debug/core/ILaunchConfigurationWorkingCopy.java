// Stand-in for org.eclipse.debug.core.ILaunchConfigurationWorkingCopy (Eclipse debug), written from its callers.
package org.eclipse.debug.core;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Lacks removeAttribute, setAttributes and other working-copy methods Eclipse offers.
 */
public interface ILaunchConfigurationWorkingCopy extends ILaunchConfiguration {
    void setAttribute(String attributeName, String value);

    void setAttribute(String attributeName, int value);

    void setAttribute(String attributeName, boolean value);

    void setMappedResources(IResource[] resources);

    void setContainer(IContainer container);

    void rename(String name);

    ILaunchConfiguration doSave() throws CoreException;

    ILaunchConfiguration getOriginal();
}
