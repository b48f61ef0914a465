// Stand-in for Eclipse debug's launch delegate (org.eclipse.debug.internal.core.LaunchDelegate), written from its callers.
package org.eclipse.debug.core;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

/**
 * A delegate declared in plugin.xml (attributes delegate and modes); its class is created once,
 * on first use.
 */
class LaunchDelegate implements ILaunchDelegate {
    private final IConfigurationElement element_;
    private ILaunchConfigurationDelegate delegate_;

    LaunchDelegate(IConfigurationElement element) {
        element_ = element;
    }

    Set<String> modes() {
        Set<String> result = new LinkedHashSet<>();
        String modes = element_.getAttribute("modes");
        if (modes != null) {
            Arrays.stream(modes.split(",")).map(String::trim).filter(m -> !m.isEmpty()).forEach(result::add);
        }
        return result;
    }

    @Override
    public synchronized ILaunchConfigurationDelegate getDelegate() throws CoreException {
        if (delegate_ == null) {
            delegate_ = (ILaunchConfigurationDelegate)element_.createExecutableExtension("delegate");
        }
        return delegate_;
    }
}
