// Stand-in for org.eclipse.ui.ISelectionService (Eclipse workbench), written from its callers.
package org.eclipse.ui;

import org.eclipse.jface.viewers.ISelection;

public interface ISelectionService {
    ISelection getSelection();

    void addSelectionListener(ISelectionListener listener);

    void removeSelectionListener(ISelectionListener listener);
}
