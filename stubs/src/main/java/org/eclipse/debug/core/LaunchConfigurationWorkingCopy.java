// Stand-in for Eclipse debug's working copy (org.eclipse.debug.internal.core.LaunchConfigurationWorkingCopy), written from its callers.
package org.eclipse.debug.core;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Editable copy of a launch configuration (or of a new one, whose original is null until its
 * first save). doSave stores it in the workspace metadata.
 */
class LaunchConfigurationWorkingCopy extends LaunchConfiguration implements ILaunchConfigurationWorkingCopy {
    private LaunchConfiguration original_;

    LaunchConfigurationWorkingCopy(String name, LaunchConfigurationType type) {
        super(name, type);
    }

    LaunchConfigurationWorkingCopy(LaunchConfiguration original) {
        super(original.name_, original.type_);
        set(original);
        original_ = original;
    }

    @Override
    public void setAttribute(String attributeName, String value) {
        attributes_.put(attributeName, value);
    }

    @Override
    public void setAttribute(String attributeName, int value) {
        attributes_.put(attributeName, value);
    }

    @Override
    public void setAttribute(String attributeName, boolean value) {
        attributes_.put(attributeName, value);
    }

    @Override
    public void setMappedResources(IResource[] resources) {
        resources_ = resources;
    }

    /**
     * Configurations are always stored locally in the workspace metadata here.
     */
    @Override
    public void setContainer(IContainer container) {
    }

    @Override
    public void rename(String name) {
        name_ = name;
    }

    @Override
    public ILaunchConfiguration doSave() throws CoreException {
        original_ = ((LaunchManager)DebugPlugin.getDefault().getLaunchManager()).save(original_, this);
        return original_;
    }

    @Override
    public ILaunchConfiguration getOriginal() {
        return original_;
    }
}
