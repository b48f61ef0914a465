// Stand-in for org.eclipse.cdt.core.envvar.IEnvironmentVariableManager (CDT), written from its callers.
package org.eclipse.cdt.core.envvar;

public interface IEnvironmentVariableManager {
    IContributedEnvironment getContributedEnvironment();
}
