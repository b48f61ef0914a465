// Stand-in for org.eclipse.debug.ui.ILaunchShortcut (Eclipse debug UI), written from its callers.
package org.eclipse.debug.ui;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;

public interface ILaunchShortcut {
    void launch(ISelection selection, String mode);

    void launch(IEditorPart editor, String mode);
}
