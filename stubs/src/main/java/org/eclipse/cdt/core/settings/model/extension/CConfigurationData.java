// Stand-in for org.eclipse.cdt.core.settings.model.extension.CConfigurationData (CDT), written from its callers.
package org.eclipse.cdt.core.settings.model.extension;

/**
 * Concrete in this stub; abstract in CDT.
 */
public class CConfigurationData {
    private final String id_;
    private final String name_;

    public CConfigurationData(final String id, final String name) {
        id_ = id;
        name_ = name;
    }

    public String getId() {
        return id_;
    }

    public String getName() {
        return name_;
    }
}
