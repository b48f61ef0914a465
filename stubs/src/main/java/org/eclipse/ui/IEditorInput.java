// Stand-in for org.eclipse.ui.IEditorInput (Eclipse workbench), written from its callers.
package org.eclipse.ui;

import org.eclipse.core.runtime.IAdaptable;

public interface IEditorInput extends IAdaptable {
}
