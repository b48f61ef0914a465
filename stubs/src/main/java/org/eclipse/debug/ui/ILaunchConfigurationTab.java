// Stand-in for org.eclipse.debug.ui.ILaunchConfigurationTab (Eclipse debug UI), written from its callers.
package org.eclipse.debug.ui;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Lacks Eclipse's isValid, dispose, activated and other tab methods.
 */
public interface ILaunchConfigurationTab {
    void createControl(Composite parent);

    Control getControl();

    void setDefaults(ILaunchConfigurationWorkingCopy configuration);

    void initializeFrom(ILaunchConfiguration configuration);

    void performApply(ILaunchConfigurationWorkingCopy configuration);

    String getName();

    Image getImage();

    void setLaunchConfigurationDialog(ILaunchConfigurationDialog dialog);
}
