// Stand-in for org.eclipse.core.runtime.Plugin (Eclipse runtime), written from its callers.
package org.eclipse.core.runtime;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public abstract class Plugin implements BundleActivator {
    private Bundle bundle_;

    @Override
    public void start(BundleContext context) throws Exception {
        bundle_ = context.getBundle();
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // nothing to release
    }

    public final Bundle getBundle() {
        return bundle_;
    }
}
