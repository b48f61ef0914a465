// Stand-in for org.eclipse.debug.ui.AbstractLaunchConfigurationTab (Eclipse debug UI), written from its callers.
package org.eclipse.debug.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractLaunchConfigurationTab implements ILaunchConfigurationTab {
    private Control control_;
    private ILaunchConfigurationDialog dialog_;

    @Override
    public Control getControl() {
        return control_;
    }

    protected void setControl(Control control) {
        control_ = control;
    }

    @Override
    public void setLaunchConfigurationDialog(ILaunchConfigurationDialog dialog) {
        dialog_ = dialog;
    }

    protected ILaunchConfigurationDialog getLaunchConfigurationDialog() {
        return dialog_;
    }

    @Override
    public Image getImage() {
        return null;
    }

    /**
     * Lets the dialog bring its state up to date after an input changed.
     */
    protected void scheduleUpdateJob() {
        if (dialog_ != null) {
            dialog_.updateButtons();
        }
    }
}
