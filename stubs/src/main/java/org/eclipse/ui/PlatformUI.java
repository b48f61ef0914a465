// Stand-in for org.eclipse.ui.PlatformUI (Eclipse workbench), written from its callers.
package org.eclipse.ui;

public final class PlatformUI {
    private static Workbench workbench_;

    private PlatformUI() {
    }

    /** The one workbench (created on first use), its window already active; the host casts it to Workbench. */
    public static synchronized IWorkbench getWorkbench() {
        if (workbench_ == null) {
            workbench_ = new Workbench();
        }
        return workbench_;
    }
}
