// Stand-in for org.eclipse.cdt.core.language.settings.providers.LanguageSettingsBaseProvider (CDT), written from its callers.
package org.eclipse.cdt.core.language.settings.providers;

public class LanguageSettingsBaseProvider implements ILanguageSettingsProvider {
    private final String id_;

    public LanguageSettingsBaseProvider(final String id) {
        id_ = id;
    }

    @Override
    public String getId() {
        return id_;
    }

    @Override
    public String toString() {
        return id_;
    }
}
