// Stand-in for org.eclipse.cdt.core.language.settings.providers.LanguageSettingsManager (CDT), written from its callers.
package org.eclipse.cdt.core.language.settings.providers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.language.settings.providers.GCCBuildCommandParser;

public final class LanguageSettingsManager {
    private LanguageSettingsManager() {
    }

    /** One new provider per id; the GCC build command parser id gives a GCCBuildCommandParser. */
    public static List<ILanguageSettingsProvider> createLanguageSettingsProviders(final String[] ids) {
        List<ILanguageSettingsProvider> result = new ArrayList<>();
        for (String id : ids) {
            result.add(GCCBuildCommandParser.ID.equals(id) ? new GCCBuildCommandParser() : new LanguageSettingsBaseProvider(id));
        }
        return result;
    }
}
