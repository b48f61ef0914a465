// Stand-in for org.eclipse.core.runtime.IConfigurationElement (Eclipse extension registry), written from its callers.
package org.eclipse.core.runtime;

public interface IConfigurationElement {
    String getName();

    /** The attribute's value ("%key" translated through the bundle's plugin.properties), or null. */
    String getAttribute(String name);

    IConfigurationElement[] getChildren();

    IConfigurationElement[] getChildren(String name);

    /** A new instance of the class the attribute names, given setInitializationData when it wants it. */
    Object createExecutableExtension(String propertyName) throws CoreException;

    /** The symbolic name of the bundle whose plugin.xml declares this element. */
    String getNamespaceIdentifier();
}
