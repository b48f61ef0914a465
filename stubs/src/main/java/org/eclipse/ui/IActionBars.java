// Stand-in for org.eclipse.ui.IActionBars (Eclipse workbench), written from its callers.
package org.eclipse.ui;

import org.eclipse.jface.action.IToolBarManager;

public interface IActionBars {
    IToolBarManager getToolBarManager();
}
