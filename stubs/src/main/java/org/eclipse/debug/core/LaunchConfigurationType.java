// Stand-in for Eclipse debug's launch configuration type (org.eclipse.debug.internal.core.LaunchConfigurationType), written from its callers.
package org.eclipse.debug.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A launchConfigurationType element of plugin.xml (id, name, and optionally delegate and modes)
 * with the launchDelegate elements naming it as their type.
 */
class LaunchConfigurationType implements ILaunchConfigurationType {
    private final IConfigurationElement element_;
    private final List<LaunchDelegate> delegates_ = new ArrayList<>();

    LaunchConfigurationType(IConfigurationElement element) {
        element_ = element;
        if (element.getAttribute("delegate") != null) {
            delegates_.add(new LaunchDelegate(element));
        }
    }

    void addDelegate(IConfigurationElement element) {
        delegates_.add(new LaunchDelegate(element));
    }

    Set<String> modes() {
        Set<String> result = new LinkedHashSet<>();
        delegates_.forEach(d -> result.addAll(d.modes()));
        return result;
    }

    @Override
    public String getIdentifier() {
        return element_.getAttribute("id");
    }

    @Override
    public String getName() {
        return element_.getAttribute("name");
    }

    @Override
    public Set<Set<String>> getSupportedModeCombinations() {
        Set<Set<String>> result = new LinkedHashSet<>();
        modes().forEach(m -> result.add(Set.of(m)));
        return result;
    }

    @Override
    public boolean supportsMode(String mode) {
        return modes().contains(mode);
    }

    @Override
    public ILaunchDelegate[] getDelegates(Set<String> modes) {
        return delegates_.stream().filter(d -> d.modes().containsAll(modes)).toArray(ILaunchDelegate[]::new);
    }

    @Override
    public ILaunchConfigurationWorkingCopy newInstance(IContainer container, String name) {
        // The container is ignored in this stub, while Eclipse stores a configuration given a
        // non-null container as a shared file inside that container.
        return new LaunchConfigurationWorkingCopy(name, this);
    }

    @Override
    public String toString() {
        return getIdentifier();
    }
}
