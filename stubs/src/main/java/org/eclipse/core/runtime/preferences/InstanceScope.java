// Stand-in for org.eclipse.core.runtime.preferences.InstanceScope (Eclipse preferences), written from its callers.
package org.eclipse.core.runtime.preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

/** Workspace-wide preferences: one properties file per node, <workspace>/.metadata/.plugins/org.eclipse.core.runtime/.settings/<node>.prefs. */
public final class InstanceScope implements IScopeContext {
    public static final InstanceScope INSTANCE = new InstanceScope();

    private InstanceScope() {
    }

    @Override
    public IPath getLocation() {
        return Platform.getLocation().append(".metadata/.plugins/org.eclipse.core.runtime/.settings");
    }

    /**
     * Each call gives a fresh node that rereads the file, and put saves at once, whereas Eclipse
     * shares the node and keeps changes in memory until flush.
     */
    public IEclipsePreferences getNode(String qualifier) {
        return new Node(getLocation().append(qualifier + ".prefs").toFile());
    }

    private static final class Node implements IEclipsePreferences {
        private final File file_;

        Node(File file) {
            file_ = file;
        }

        @Override
        public String get(String key, String def) {
            return load().getProperty(key, def);
        }

        @Override
        public synchronized void put(String key, String value) {
            Properties properties = load();
            if (value == null) {
                properties.remove(key);
            }
            else {
                properties.setProperty(key, value);
            }
            file_.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file_)) {
                properties.store(out, null);
            }
            catch (IOException e) {
                throw new IllegalStateException("cannot write " + file_, e);
            }
        }

        private Properties load() {
            Properties result = new Properties();
            if (file_.isFile()) {
                try (InputStream in = new FileInputStream(file_)) {
                    result.load(in);
                }
                catch (IOException e) {
                    throw new IllegalStateException("cannot read " + file_, e);
                }
            }
            return result;
        }
    }
}
