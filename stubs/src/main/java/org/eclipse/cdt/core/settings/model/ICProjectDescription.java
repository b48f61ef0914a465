// Stand-in for org.eclipse.cdt.core.settings.model.ICProjectDescription (CDT), written from its callers.
package org.eclipse.cdt.core.settings.model;

import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public interface ICProjectDescription {
    IProject getProject();

    boolean isReadOnly();

    ICConfigurationDescription[] getConfigurations();

    ICConfigurationDescription getActiveConfiguration();

    ICConfigurationDescription createConfiguration(String buildSystemId, CConfigurationData data) throws CoreException;
}
