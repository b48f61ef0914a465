// Stand-in for org.eclipse.debug.ui.ILaunchConfigurationDialog (Eclipse debug UI), written from its callers.
package org.eclipse.debug.ui;

public interface ILaunchConfigurationDialog {
    String getMode();

    String generateName(String name);

    void updateButtons();
}
