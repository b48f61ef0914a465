// Stand-in for org.eclipse.debug.core.ILaunchConfiguration (Eclipse debug), written from its callers.
package org.eclipse.debug.core;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Unlike Eclipse's, not an IAdaptable, and declares only some of its methods.
 */
public interface ILaunchConfiguration {
    String getName();

    ILaunchConfigurationType getType() throws CoreException;

    Set<String> getModes() throws CoreException;

    IResource[] getMappedResources() throws CoreException;

    String getAttribute(String attributeName, String defaultValue) throws CoreException;

    int getAttribute(String attributeName, int defaultValue) throws CoreException;

    boolean getAttribute(String attributeName, boolean defaultValue) throws CoreException;

    Map<String, Object> getAttributes() throws CoreException;

    ILaunchConfigurationWorkingCopy getWorkingCopy() throws CoreException;
}
