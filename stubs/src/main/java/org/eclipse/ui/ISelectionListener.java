// Stand-in for org.eclipse.ui.ISelectionListener (Eclipse workbench), written from its callers.
package org.eclipse.ui;

import org.eclipse.jface.viewers.ISelection;

public interface ISelectionListener {
    void selectionChanged(IWorkbenchPart part, ISelection selection);
}
