// Stand-in for org.eclipse.cdt.core.settings.model.ICConfigurationDescription (CDT), written from its callers.
package org.eclipse.cdt.core.settings.model;

public interface ICConfigurationDescription {
    String getId();

    String getName();

    ICProjectDescription getProjectDescription();

    ICFolderDescription getRootFolderDescription();
}
