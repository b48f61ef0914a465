// Stand-in for org.eclipse.core.runtime.IExecutableExtension (Eclipse runtime), written from its callers.
package org.eclipse.core.runtime;

public interface IExecutableExtension {
    void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException;
}
