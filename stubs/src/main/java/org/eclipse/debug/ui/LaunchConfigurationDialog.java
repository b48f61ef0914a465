// Stand-in for Eclipse debug UI's launch configuration dialog (org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationDialog), written from its callers.
package org.eclipse.debug.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Shows the tabs of a configuration's type: the tab group of plugin.xml
 * (org.eclipse.debug.ui.launchConfigurationTabGroups, attributes id, type, class) then the tabs
 * contributed to that group (org.eclipse.debug.ui.launchConfigurationTabs, attributes group,
 * class) in plugin.xml order. A new configuration (never saved) first gets each tab's defaults;
 * every tab gets createControl, then initializeFrom. OK (or apply()) applies the tabs and saves.
 */
public class LaunchConfigurationDialog extends Dialog implements ILaunchConfigurationDialog {
    private final ILaunchConfigurationWorkingCopy copy_;
    private final String mode_;
    private final List<ILaunchConfigurationTab> tabs_ = new ArrayList<>();
    private boolean initialized_;

    public LaunchConfigurationDialog(Shell parent, ILaunchConfiguration configuration, String mode)
            throws CoreException {
        super(parent);
        copy_ = configuration instanceof ILaunchConfigurationWorkingCopy
                ? (ILaunchConfigurationWorkingCopy)configuration : configuration.getWorkingCopy();
        mode_ = mode;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(copy_.getName());
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite)super.createDialogArea(parent);
        try {
            String type = copy_.getType().getIdentifier();
            for (IConfigurationElement group : Platform.getExtensionRegistry()
                    .getConfigurationElementsFor("org.eclipse.debug.ui.launchConfigurationTabGroups")) {
                if (!type.equals(group.getAttribute("type"))) {
                    continue;
                }
                var tabGroup = (AbstractLaunchConfigurationTabGroup)group.createExecutableExtension("class");
                tabGroup.createTabs(this, mode_);
                tabs_.addAll(Arrays.asList(tabGroup.getTabs()));
                for (IConfigurationElement tab : Platform.getExtensionRegistry()
                        .getConfigurationElementsFor("org.eclipse.debug.ui.launchConfigurationTabs")) {
                    if (group.getAttribute("id") != null && group.getAttribute("id").equals(tab.getAttribute("group"))) {
                        tabs_.add((ILaunchConfigurationTab)tab.createExecutableExtension("class"));
                    }
                }
            }
        } catch (CoreException e) {
            throw new IllegalStateException(e);
        }
        tabs_.forEach(tab -> tab.setLaunchConfigurationDialog(this));
        if (copy_.getOriginal() == null) {
            tabs_.forEach(tab -> tab.setDefaults(copy_));
        }
        TabFolder folder = new TabFolder(area, SWT.NONE);
        for (ILaunchConfigurationTab tab : tabs_) {
            tab.createControl(folder);
            TabItem item = new TabItem(folder, SWT.NONE);
            item.setText(tab.getName());
            item.setImage(tab.getImage());
            item.setControl(tab.getControl());
        }
        tabs_.forEach(tab -> tab.initializeFrom(copy_));
        initialized_ = true;
        return area;
    }

    public ILaunchConfigurationTab[] getTabs() {
        return tabs_.toArray(new ILaunchConfigurationTab[0]);
    }

    public ILaunchConfigurationWorkingCopy getWorkingCopy() {
        return copy_;
    }

    /**
     * Applies every tab to the working copy and saves it.
     */
    public ILaunchConfiguration apply() throws CoreException {
        tabs_.forEach(tab -> tab.performApply(copy_));
        return copy_.doSave();
    }

    @Override
    protected void okPressed() {
        try {
            apply();
        } catch (CoreException e) {
            e.printStackTrace();
        }
        super.okPressed();
    }

    @Override
    public String getMode() {
        return mode_;
    }

    @Override
    public String generateName(String name) {
        return DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName(name);
    }

    /**
     * Once every tab is initialized, brings the working copy up to date with the tabs' inputs (it
     * is saved only by apply()).
     */
    @Override
    public void updateButtons() {
        if (initialized_) {
            tabs_.forEach(tab -> tab.performApply(copy_));
        }
    }
}
