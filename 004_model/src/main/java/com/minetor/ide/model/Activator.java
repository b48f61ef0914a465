package com.minetor.ide.model;

import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Plugin activator
 */
public class Activator extends Plugin {

    /** Plugin id */
    public static final String PLUGIN_ID = "com.minetor.ide.model";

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
        super.start(context);
        plugin_ = this;
    }

    /**
     * Notify bundle deactivation
     */
    @Override
    public void stop(BundleContext context) throws Exception {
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
