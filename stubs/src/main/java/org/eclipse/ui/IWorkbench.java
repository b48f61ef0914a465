// Stand-in for org.eclipse.ui.IWorkbench (Eclipse workbench), written from its callers.
package org.eclipse.ui;

public interface IWorkbench {
    IWorkbenchWindow getActiveWorkbenchWindow();
}
