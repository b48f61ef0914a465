// Stand-in for org.eclipse.ui.IWorkbenchPart (Eclipse workbench), written from its callers.
package org.eclipse.ui;

/** A view or editor; the host may pass null where a part is asked for. */
public interface IWorkbenchPart {
}
