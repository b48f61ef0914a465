// Stand-in for org.eclipse.core.runtime.Platform (Eclipse runtime), written from its callers.
package org.eclipse.core.runtime;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.eclipse.equinox.launcher.ExtensionRegistry;
import org.osgi.framework.Bundle;

public final class Platform {
    public static final String OS_LINUX = "linux";
    public static final String OS_WIN32 = "win32";

    private static final Map<Bundle, ResourceBundle> bundles_ = new HashMap<>();
    private static IExtensionRegistry registry_;

    private Platform() {
    }

    /** OS_WIN32, OS_LINUX, "macosx" or "unknown", from os.name. */
    public static String getOS() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        return name.startsWith("windows") ? OS_WIN32 : name.startsWith("linux") ? OS_LINUX
            : name.startsWith("mac") ? "macosx" : "unknown";
    }

    /** The workspace (instance) location: system property osgi.instance.area, else the current directory. */
    public static IPath getLocation() {
        return Path.fromOSString(new File(System.getProperty("osgi.instance.area", System.getProperty("user.dir"))).getAbsolutePath());
    }

    /** The bundle's Bundle-Localization file (default plugin.properties) at the bundle's own root. */
    public static synchronized ResourceBundle getResourceBundle(Bundle bundle) throws MissingResourceException {
        // Only the base properties file is read, whereas Eclipse's getResourceBundle also looks
        // for locale-specific variants of it.
        ResourceBundle result = bundles_.get(bundle);
        if (result == null) {
            String base = bundle.getHeaders().get("Bundle-Localization");
            String name = (base != null ? base : "plugin") + ".properties";
            URL url = bundle.getEntry(name);
            if (url == null) {
                throw new MissingResourceException("no " + name + " in " + bundle.getSymbolicName(), bundle.getSymbolicName(), name);
            }
            try (InputStream in = url.openStream()) {
                result = new PropertyResourceBundle(in);
            }
            catch (IOException e) {
                throw new MissingResourceException(e.toString(), bundle.getSymbolicName(), name);
            }
            bundles_.put(bundle, result);
        }
        return result;
    }

    /** A log appending to <workspace>/.metadata/.log and to stderr. */
    public static ILog getLog(Bundle bundle) {
        // Every entry is printed to stderr, whereas Eclipse's platform log writes to the console
        // only when console logging is turned on.
        return status -> log(bundle, status);
    }

    public static synchronized IExtensionRegistry getExtensionRegistry() {
        if (registry_ == null) {
            registry_ = new ExtensionRegistry();
        }
        return registry_;
    }

    private static synchronized void log(Bundle bundle, IStatus status) {
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        out.println("!ENTRY " + bundle.getSymbolicName() + " " + status.getSeverity() + " " + LocalDateTime.now());
        out.println("!MESSAGE " + status.getPlugin() + ": " + status.getMessage());
        if (status.getException() != null) {
            out.print("!STACK ");
            status.getException().printStackTrace(out);
        }
        out.flush();
        System.err.print(text);
        File file = getLocation().append(".metadata").append(".log").toFile();
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text.toString());
        }
        catch (IOException e) {
            System.err.println("cannot write " + file + ": " + e);
        }
    }
}
