// Stand-in for the OSGi framework that loads the plug-ins (Equinox), written for the host and tests.
package org.eclipse.equinox.launcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * The bundles are the class-path roots whose META-INF/MANIFEST.MF has a Bundle-SymbolicName.
 * start() starts them (their Bundle-Activator, if any) in Require-Bundle order, stop() stops them
 * in reverse. The framework's own bundle (org.eclipse.osgi), which this class stands in for, is
 * never started. Call both on the UI thread, after the Display exists.
 */
public final class Framework {
    private static final String MANIFEST = "META-INF/MANIFEST.MF";
    private static final String SYSTEM_BUNDLE = "org.eclipse.osgi";

    private static Map<String, StandInBundle> bundles_;
    private static final List<Bundle> started_ = new ArrayList<>();

    private Framework() {
    }

    /** Every bundle on the class path, in class-path order. */
    public static synchronized List<Bundle> getBundles() {
        return new ArrayList<>(bundles().values());
    }

    /** The bundle with that symbolic name, or null. */
    public static synchronized Bundle getBundle(String symbolicName) {
        return bundles().get(symbolicName);
    }

    /** Starts every bundle not started yet, required bundles first. */
    public static synchronized void start() throws BundleException {
        List<Bundle> order = new ArrayList<>();
        List<StandInBundle> sorted = new ArrayList<>(bundles().values());
        sorted.sort(Comparator.comparing(StandInBundle::getSymbolicName));
        Set<Bundle> visited = new HashSet<>();
        for (StandInBundle bundle : sorted) {
            order(bundle, order, visited);
        }
        for (Bundle bundle : order) {
            if (!started_.contains(bundle) && !SYSTEM_BUNDLE.equals(bundle.getSymbolicName())) {
                bundle.start();
                started_.add(bundle);
            }
        }
    }

    /** Stops the started bundles in reverse order. */
    public static synchronized void stop() throws BundleException {
        List<Bundle> order = new ArrayList<>(started_);
        Collections.reverse(order);
        started_.clear();
        for (Bundle bundle : order) {
            bundle.stop();
        }
    }

    /** Post-order walk: a bundle comes after the bundles it requires (a cycle is cut where it closes). */
    private static void order(StandInBundle bundle, List<Bundle> order, Set<Bundle> visited) {
        if (visited.add(bundle)) {
            for (String required : bundle.required()) {
                StandInBundle other = bundles().get(required);
                if (other != null) {
                    order(other, order, visited);
                }
            }
            order.add(bundle);
        }
    }

    private static Map<String, StandInBundle> bundles() {
        if (bundles_ == null) {
            bundles_ = new LinkedHashMap<>();
            try {
                Enumeration<URL> manifests = Framework.class.getClassLoader().getResources(MANIFEST);
                while (manifests.hasMoreElements()) {
                    URL url = manifests.nextElement();
                    Manifest manifest;
                    try (InputStream in = url.openStream()) {
                        manifest = new Manifest(in);
                    }
                    String name = manifest.getMainAttributes().getValue("Bundle-SymbolicName");
                    if (name != null) {
                        name = name.split(";")[0].trim();
                        String root = url.toString();
                        bundles_.putIfAbsent(name, new StandInBundle(bundles_.size(), name, manifest,
                            new URL(root.substring(0, root.length() - MANIFEST.length()))));
                    }
                }
            }
            catch (IOException e) {
                throw new IllegalStateException("cannot read the bundles' manifests", e);
            }
        }
        return bundles_;
    }
}
