package com.minetor.ide.logging;

import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Plugin activator
 */
public class Activator extends Plugin {

    /** Plugin id */
    public static final String PLUGIN_ID = "com.minetor.ide.logging";

    /** Plugin instance */
    private static Activator plugin_;

    /**
     * Construct a new Activator
     */
    public Activator() {
        // nothing to do
    }

    /**
     * Notify bundle activation
     */
    @Override
    public void start(BundleContext context) throws Exception {
        // The base class must finish starting before the instance is published, so callers of
        // getDefault never see a half-started plugin.
        super.start(context);
        plugin_ = this;
    }

    /**
     * Notify bundle deactivation
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before the base class stops, so getDefault returns null during and after
        // teardown.
        plugin_ = null;
        super.stop(context);
    }

    /**
     * Getter.
     *
     * @return plugin instance
     */
    public static Activator getDefault() {
        return plugin_;
    }

    /**
     * Get plugin property file
     *
     * @return plugin property file
     */
    public static ResourceBundle getProperties() {

        return Platform.getResourceBundle(getDefault().getBundle());
    }
}
