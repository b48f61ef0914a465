// Stand-in for org.eclipse.ui.part.IPageSite (Eclipse workbench), written from its callers.
package org.eclipse.ui.part;

import org.eclipse.ui.IActionBars;

public interface IPageSite {
    IActionBars getActionBars();
}
