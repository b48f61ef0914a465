// Stand-in for org.eclipse.ui.IFileEditorInput (Eclipse workbench), written from its callers.
package org.eclipse.ui;

import org.eclipse.core.resources.IFile;

public interface IFileEditorInput extends IEditorInput {
    IFile getFile();
}
