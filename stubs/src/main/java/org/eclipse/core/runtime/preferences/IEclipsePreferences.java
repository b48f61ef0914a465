// Stand-in for org.eclipse.core.runtime.preferences.IEclipsePreferences (Eclipse preferences), written from its callers.
package org.eclipse.core.runtime.preferences;

public interface IEclipsePreferences {
    String get(String key, String def);

    /** Sets (a null value removes) the key; the node is saved at once. */
    void put(String key, String value);
}
