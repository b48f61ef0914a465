// Stand-in for org.eclipse.core.runtime.IExtensionRegistry (Eclipse extension registry), written from its callers.
package org.eclipse.core.runtime;

public interface IExtensionRegistry {
    /** The elements directly inside every extension of that point, in all plugin.xml on the class path. */
    IConfigurationElement[] getConfigurationElementsFor(String extensionPointId);
}
