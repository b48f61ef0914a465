// Stand-in for Eclipse's extension registry implementation (org.eclipse.equinox.registry), written from its callers.
package org.eclipse.equinox.launcher;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** The extensions of every bundle's plugin.xml, read once, in bundle order. */
public final class ExtensionRegistry implements IExtensionRegistry {
    private final Map<Bundle, Element> documents_ = new LinkedHashMap<>();

    public ExtensionRegistry() {
        for (Bundle bundle : Framework.getBundles()) {
            URL url = bundle.getEntry("plugin.xml");
            if (url != null) {
                try (InputStream in = url.openStream()) {
                    documents_.put(bundle, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
                }
                catch (Exception e) {
                    throw new IllegalStateException("cannot read " + url, e);
                }
            }
        }
    }

    @Override
    public IConfigurationElement[] getConfigurationElementsFor(String extensionPointId) {
        List<IConfigurationElement> result = new ArrayList<>();
        documents_.forEach((bundle, plugin) -> {
            for (IConfigurationElement extension : new ConfigurationElement(bundle, plugin).getChildren("extension")) {
                if (extensionPointId.equals(extension.getAttribute("point"))) {
                    result.addAll(List.of(extension.getChildren()));
                }
            }
        });
        return result.toArray(new IConfigurationElement[0]);
    }

    private static final class ConfigurationElement implements IConfigurationElement {
        private final Bundle bundle_;
        private final Element element_;

        ConfigurationElement(Bundle bundle, Element element) {
            bundle_ = bundle;
            element_ = element;
        }

        @Override
        public String getName() {
            return element_.getTagName();
        }

        @Override
        public String getAttribute(String name) {
            String result = element_.hasAttribute(name) ? element_.getAttribute(name) : null;
            if (result != null && result.startsWith("%")) {
                try {
                    ResourceBundle properties = Platform.getResourceBundle(bundle_);
                    if (properties.containsKey(result.substring(1))) {
                        result = properties.getString(result.substring(1));
                    }
                }
                catch (MissingResourceException e) {
                    // no plugin.properties: the value stays as written
                }
            }
            return result;
        }

        @Override
        public IConfigurationElement[] getChildren() {
            return getChildren(null);
        }

        @Override
        public IConfigurationElement[] getChildren(String name) {
            List<IConfigurationElement> result = new ArrayList<>();
            for (Node child = element_.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element && (name == null || name.equals(((Element) child).getTagName()))) {
                    result.add(new ConfigurationElement(bundle_, (Element) child));
                }
            }
            return result.toArray(new IConfigurationElement[0]);
        }

        @Override
        public Object createExecutableExtension(String propertyName) throws CoreException {
            // Unlike Eclipse, the attribute value is loaded whole as a class name, with no
            // class:data split and no fallback to a child element of that name, and
            // setInitializationData always gets null data.
            String name = getAttribute(propertyName);
            try {
                Object result = bundle_.loadClass(name).getDeclaredConstructor().newInstance();
                if (result instanceof IExecutableExtension) {
                    ((IExecutableExtension) result).setInitializationData(this, propertyName, null);
                }
                return result;
            }
            catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                throw new CoreException(new Status(IStatus.ERROR, getNamespaceIdentifier(), "cannot create " + name, e));
            }
        }

        @Override
        public String getNamespaceIdentifier() {
            return bundle_.getSymbolicName();
        }

        @Override
        public String toString() {
            return getName() + " of " + getNamespaceIdentifier();
        }
    }
}
