// Stand-in for org.eclipse.debug.core.ILaunchConfigurationType (Eclipse debug), written from its callers.
package org.eclipse.debug.core;

import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.CoreException;

/**
 * Declares only some of Eclipse's ILaunchConfigurationType methods.
 */
public interface ILaunchConfigurationType {
    String getIdentifier();

    String getName();

    Set<Set<String>> getSupportedModeCombinations();

    boolean supportsMode(String mode) throws CoreException;

    ILaunchDelegate[] getDelegates(Set<String> modes) throws CoreException;

    ILaunchConfigurationWorkingCopy newInstance(IContainer container, String name) throws CoreException;
}
