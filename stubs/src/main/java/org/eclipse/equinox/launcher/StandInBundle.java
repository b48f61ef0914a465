// Stand-in for an OSGi bundle as the framework (Equinox) gives it, written for the host and tests.
package org.eclipse.equinox.launcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;

/**
 * A plug-in found on the class path. Its entries resolve against its own class-path root (the
 * folder or jar holding its manifest); its classes come from the one application class loader.
 * Its BundleContext answers getBundle, getBundles, getProperty and getDataFile.
 */
public final class StandInBundle implements Bundle {
    private final long id_;
    private final String name_;
    private final Hashtable<String, String> headers_ = new Hashtable<>();
    private final URL root_;
    private final BundleContext context_;
    private BundleActivator activator_;
    private int state_ = RESOLVED;

    StandInBundle(long id, String name, Manifest manifest, URL root) {
        id_ = id;
        name_ = name;
        root_ = root;
        manifest.getMainAttributes().forEach((key, value) -> headers_.put(key.toString(), value.toString()));
        context_ = (BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
            new Class<?>[] { BundleContext.class }, this::context);
    }

    /** The symbolic names in Require-Bundle. */
    List<String> required() {
        List<String> result = new ArrayList<>();
        String header = headers_.get("Require-Bundle");
        if (header != null) {
            // commas inside quoted attributes (version ranges) don't separate bundles
            for (String clause : header.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
                result.add(clause.split(";")[0].trim());
            }
        }
        return result;
    }

    private Object context(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "getBundle":
                // A String argument is looked up as a symbolic name, where OSGi's
                // getBundle(String) takes a location; getBundle(long) gives null here instead of
                // the bundle with that id.
                return args == null ? this : args[0] instanceof String ? Framework.getBundle((String) args[0]) : null;
            case "getBundles":
                return Framework.getBundles().toArray(new Bundle[0]);
            case "getProperty":
                return System.getProperty((String) args[0]);
            case "getDataFile":
                return getDataFile((String) args[0]);
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "BundleContext of " + name_;
            default:
                throw new UnsupportedOperationException("BundleContext." + method.getName());
        }
    }

    @Override
    public synchronized void start() throws BundleException {
        if (state_ != ACTIVE) {
            state_ = STARTING;
            try {
                String activator = headers_.get("Bundle-Activator");
                if (activator != null) {
                    activator_ = (BundleActivator) loadClass(activator.trim()).getDeclaredConstructor().newInstance();
                    activator_.start(context_);
                }
                state_ = ACTIVE;
            }
            catch (Exception e) {
                state_ = RESOLVED;
                activator_ = null;
                throw new BundleException("cannot start " + name_, BundleException.ACTIVATOR_ERROR, e);
            }
        }
    }

    @Override
    public void start(int options) throws BundleException {
        // The options are ignored, where OSGi honours START_TRANSIENT and START_ACTIVATION_POLICY.
        start();
    }

    @Override
    public synchronized void stop() throws BundleException {
        if (state_ == ACTIVE) {
            state_ = STOPPING;
            try {
                if (activator_ != null) {
                    activator_.stop(context_);
                }
            }
            catch (Exception e) {
                throw new BundleException("cannot stop " + name_, BundleException.ACTIVATOR_ERROR, e);
            }
            finally {
                activator_ = null;
                state_ = RESOLVED;
            }
        }
    }

    @Override
    public void stop(int options) throws BundleException {
        stop();
    }

    @Override
    public int getState() {
        return state_;
    }

    @Override
    public Dictionary<String, String> getHeaders() {
        // Header values come back as written; OSGi localizes %key values from the bundle's
        // localization.
        return headers_;
    }

    @Override
    public Dictionary<String, String> getHeaders(String locale) {
        // The locale is ignored.
        return headers_;
    }

    @Override
    public long getBundleId() {
        return id_;
    }

    @Override
    public String getLocation() {
        return root_.toString();
    }

    @Override
    public String getSymbolicName() {
        return name_;
    }

    @Override
    public Version getVersion() {
        String version = headers_.get("Bundle-Version");
        return version != null ? Version.parseVersion(version.trim()) : Version.emptyVersion;
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, StandInBundle.class.getClassLoader());
    }

    @Override
    public URL getResource(String name) {
        // Searches the whole application class path, not only this bundle's class space as OSGi
        // does.
        return StandInBundle.class.getClassLoader().getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        return StandInBundle.class.getClassLoader().getResources(name);
    }

    /** The entry at this bundle's own root, or null when it has none. */
    @Override
    public URL getEntry(String path) {
        try {
            URL result = new URL(root_, path.startsWith("/") ? path.substring(1) : path);
            try (InputStream in = result.openStream()) {
                return result;
            }
        }
        catch (IOException e) {
            return null;
        }
    }

    @Override
    public BundleContext getBundleContext() {
        return context_;
    }

    /** <workspace>/.metadata/.plugins/<symbolic name>/<name> */
    @Override
    public File getDataFile(String name) {
        return Platform.getLocation().append(".metadata/.plugins").append(name_).append(name).toFile();
    }

    @Override
    public int compareTo(Bundle other) {
        return Long.compare(id_, other.getBundleId());
    }

    @Override
    public String toString() {
        return name_ + " [" + id_ + "]";
    }

    @Override
    public void update(InputStream input) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void update() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void uninstall() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServiceReference<?>[] getRegisteredServices() {
        return null;
    }

    @Override
    public ServiceReference<?>[] getServicesInUse() {
        return null;
    }

    @Override
    public boolean hasPermission(Object permission) {
        return true;
    }

    @Override
    public Enumeration<String> getEntryPaths(String path) {
        // OSGi returns the entry paths under that path; this stub throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLastModified() {
        // Always 0, where OSGi gives the time of the last install or update.
        return 0;
    }

    @Override
    public Enumeration<URL> findEntries(String path, String filePattern, boolean recurse) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<X509Certificate, List<X509Certificate>> getSignerCertificates(int signersType) {
        return Map.of();
    }

    @Override
    public <A> A adapt(Class<A> type) {
        // Always null, where OSGi adapts a bundle to types such as BundleWiring or BundleRevision.
        return null;
    }
}
