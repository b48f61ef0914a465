// Stand-in for org.eclipse.cdt.managedbuilder.language.settings.providers.AbstractBuildCommandParser (CDT), written from its callers.
package org.eclipse.cdt.managedbuilder.language.settings.providers;

import org.eclipse.cdt.core.language.settings.providers.LanguageSettingsBaseProvider;

public abstract class AbstractBuildCommandParser extends LanguageSettingsBaseProvider {
    public enum ResourceScope {
        FILE,
        FOLDER,
        PROJECT
    }

    /**
     * This stub holds the pattern and scope in plain fields, unlike CDT, which keeps both as
     * properties of the provider.
     */
    private String compilerPattern_;
    private ResourceScope resourceScope_ = ResourceScope.FILE;

    protected AbstractBuildCommandParser(final String id) {
        super(id);
    }

    public String getCompilerPattern() {
        return compilerPattern_;
    }

    public void setCompilerPattern(final String pattern) {
        compilerPattern_ = pattern;
    }

    public ResourceScope getResourceScope() {
        return resourceScope_;
    }

    public void setResourceScope(final ResourceScope scope) {
        resourceScope_ = scope;
    }
}
