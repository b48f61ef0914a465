// Stand-in for Eclipse debug's launch configuration (org.eclipse.debug.internal.core.LaunchConfiguration), written from its callers.
package org.eclipse.debug.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.resources.IResource;

/**
 * A saved launch configuration: name, type, typed attributes (String, Integer, Boolean) and
 * mapped resources. Saving a working copy of it updates it in place.
 */
class LaunchConfiguration implements ILaunchConfiguration {
    protected String name_;
    protected final LaunchConfigurationType type_;
    protected Map<String, Object> attributes_ = new TreeMap<>();
    protected IResource[] resources_;

    LaunchConfiguration(String name, LaunchConfigurationType type) {
        name_ = name;
        type_ = type;
    }

    void set(LaunchConfiguration other) {
        name_ = other.name_;
        attributes_ = new TreeMap<>(other.attributes_);
        resources_ = other.resources_;
    }

    @Override
    public String getName() {
        return name_;
    }

    @Override
    public ILaunchConfigurationType getType() {
        return type_;
    }

    /**
     * The configuration's own mixed-mode set, which nothing sets here: empty.
     */
    @Override
    public Set<String> getModes() {
        return Set.of();
    }

    @Override
    public IResource[] getMappedResources() {
        return resources_;
    }

    @Override
    public String getAttribute(String attributeName, String defaultValue) {
        Object value = attributes_.get(attributeName);
        return value instanceof String ? (String)value : defaultValue;
    }

    @Override
    public int getAttribute(String attributeName, int defaultValue) {
        Object value = attributes_.get(attributeName);
        return value instanceof Integer ? (Integer)value : defaultValue;
    }

    @Override
    public boolean getAttribute(String attributeName, boolean defaultValue) {
        Object value = attributes_.get(attributeName);
        return value instanceof Boolean ? (Boolean)value : defaultValue;
    }

    @Override
    public Map<String, Object> getAttributes() {
        return new HashMap<>(attributes_);
    }

    @Override
    public ILaunchConfigurationWorkingCopy getWorkingCopy() {
        return new LaunchConfigurationWorkingCopy(this);
    }

    @Override
    public String toString() {
        return name_;
    }
}
