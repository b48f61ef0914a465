// Stand-in for org.eclipse.ui.dialogs.PropertyPage (Eclipse workbench), written from its callers.
package org.eclipse.ui.dialogs;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.ui.IWorkbenchPropertyPage;

/** A preference page about one element (e.g. a project), which the host sets before createContents. */
public abstract class PropertyPage extends PreferencePage implements IWorkbenchPropertyPage {
    private IAdaptable element_;

    public PropertyPage() {
    }

    @Override
    public IAdaptable getElement() {
        return element_;
    }

    @Override
    public void setElement(IAdaptable element) {
        element_ = element;
    }
}
