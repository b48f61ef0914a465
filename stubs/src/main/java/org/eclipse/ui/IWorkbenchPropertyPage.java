// Stand-in for org.eclipse.ui.IWorkbenchPropertyPage (Eclipse workbench), written from its callers.
package org.eclipse.ui;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.IPreferencePage;

public interface IWorkbenchPropertyPage extends IPreferencePage {
    IAdaptable getElement();

    void setElement(IAdaptable element);
}
