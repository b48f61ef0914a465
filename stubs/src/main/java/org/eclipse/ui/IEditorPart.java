// Stand-in for org.eclipse.ui.IEditorPart (Eclipse workbench), written from its callers.
package org.eclipse.ui;

public interface IEditorPart extends IWorkbenchPart {
    IEditorInput getEditorInput();
}
