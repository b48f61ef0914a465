// Stand-in for org.eclipse.cdt.core.envvar.EnvironmentVariable (CDT), written from its callers.
package org.eclipse.cdt.core.envvar;

public class EnvironmentVariable implements IEnvironmentVariable {
    private final String name_;
    private final String value_;

    public EnvironmentVariable(final String name, final String value) {
        name_ = name;
        value_ = value;
    }

    @Override
    public String getName() {
        return name_;
    }

    @Override
    public String getValue() {
        return value_;
    }

    @Override
    public String toString() {
        return name_ + "=" + value_;
    }
}
