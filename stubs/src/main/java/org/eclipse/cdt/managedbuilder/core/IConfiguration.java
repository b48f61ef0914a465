// Stand-in for org.eclipse.cdt.managedbuilder.core.IConfiguration (CDT managed build), written from its callers.
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.core.runtime.CoreException;

public interface IConfiguration {
    String getId();

    String getName();

    IToolChain getToolChain();

    void setBuildArtefactType(String type) throws CoreException;

    void setArtifactName(String name) throws CoreException;

    String getArtifactName();

    void setPostbuildStep(String step) throws CoreException;

    String getPostbuildStep();

    IBuildObjectProperties getBuildProperties();

    IBuilder getEditableBuilder();

    CConfigurationData getConfigurationData();
}
