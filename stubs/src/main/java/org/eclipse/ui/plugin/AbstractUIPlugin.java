// Stand-in for org.eclipse.ui.plugin.AbstractUIPlugin (Eclipse workbench), written from its callers.
package org.eclipse.ui.plugin;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;

/** Its preference store is <workspace>/.metadata/.plugins/<bundle>/pref_store.ini, saved when the plug-in stops. */
public abstract class AbstractUIPlugin extends Plugin {
    private PreferenceStore store_;

    public synchronized IPreferenceStore getPreferenceStore() {
        if (store_ == null) {
            // This stub keeps preferences in the bundle's pref_store.ini and throws when that file
            // cannot be read, whereas Eclipse's AbstractUIPlugin backs its store with the
            // instance-scope preference service.
            File file = getBundle().getDataFile("pref_store.ini");
            store_ = new PreferenceStore(file.getPath());
            if (file.isFile()) {
                try {
                    store_.load();
                }
                catch (IOException e) {
                    throw new IllegalStateException("cannot read " + file, e);
                }
            }
        }
        return store_;
    }

    public IWorkbench getWorkbench() {
        return PlatformUI.getWorkbench();
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        synchronized (this) {
            if (store_ != null && store_.needsSaving()) {
                getBundle().getDataFile("pref_store.ini").getParentFile().mkdirs();
                store_.save();
            }
        }
        super.stop(context);
    }
}
