// Stand-in for org.eclipse.ui.IWorkbenchWindow (Eclipse workbench), written from its callers.
package org.eclipse.ui;

import org.eclipse.jface.operation.IRunnableContext;

public interface IWorkbenchWindow extends IRunnableContext {
    IWorkbenchPage getActivePage();

    ISelectionService getSelectionService();
}
