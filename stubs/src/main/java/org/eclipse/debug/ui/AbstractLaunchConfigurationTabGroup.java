// Stand-in for org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup (Eclipse debug UI), written from its callers.
package org.eclipse.debug.ui;

public abstract class AbstractLaunchConfigurationTabGroup {
    private ILaunchConfigurationTab[] tabs_ = new ILaunchConfigurationTab[0];

    public abstract void createTabs(ILaunchConfigurationDialog dialog, String mode);

    public ILaunchConfigurationTab[] getTabs() {
        return tabs_;
    }

    protected void setTabs(ILaunchConfigurationTab[] tabs) {
        tabs_ = tabs;
    }
}
