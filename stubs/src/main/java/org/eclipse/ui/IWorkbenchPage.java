// Stand-in for org.eclipse.ui.IWorkbenchPage (Eclipse workbench), written from its callers.
package org.eclipse.ui;

public interface IWorkbenchPage {
    IEditorPart getActiveEditor();
}
