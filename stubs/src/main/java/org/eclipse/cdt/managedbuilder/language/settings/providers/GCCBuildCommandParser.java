// Stand-in for org.eclipse.cdt.managedbuilder.language.settings.providers.GCCBuildCommandParser (CDT), written from its callers.
package org.eclipse.cdt.managedbuilder.language.settings.providers;

public class GCCBuildCommandParser extends AbstractBuildCommandParser {
    public static final String ID = "org.eclipse.cdt.managedbuilder.core.GCCBuildCommandParser";

    public GCCBuildCommandParser() {
        super(ID);
    }
}
