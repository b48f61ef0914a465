// Stand-in for org.eclipse.cdt.core.envvar.IEnvironmentVariable (CDT), written from its callers.
package org.eclipse.cdt.core.envvar;

public interface IEnvironmentVariable {
    int ENVVAR_REPLACE = 1;

    String getName();

    String getValue();
}
