// Stand-in for org.eclipse.core.resources.ResourcesPlugin (Eclipse resources), written from its callers.
package org.eclipse.core.resources;

import java.io.File;

public final class ResourcesPlugin {
    private static Workspace workspace_;

    private ResourcesPlugin() {
    }

    /**
     * The workspace rooted at the system property osgi.instance.area (a plain path), else at the
     * current directory; a new one when the property has changed since the last call.
     */
    public static synchronized IWorkspace getWorkspace() {
        File root = new File(System.getProperty("osgi.instance.area", System.getProperty("user.dir"))).getAbsoluteFile();
        if (workspace_ == null || !workspace_.root().equals(root)) {
            workspace_ = new Workspace(root);
        }
        return workspace_;
    }
}
