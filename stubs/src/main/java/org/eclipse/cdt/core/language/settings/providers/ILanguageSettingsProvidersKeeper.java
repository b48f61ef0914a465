// Stand-in for org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsProvidersKeeper (CDT), written from its callers.
package org.eclipse.cdt.core.language.settings.providers;

import java.util.List;

public interface ILanguageSettingsProvidersKeeper {
    void setDefaultLanguageSettingsProvidersIds(String[] ids);

    String[] getDefaultLanguageSettingsProvidersIds();

    void setLanguageSettingProviders(List<? extends ILanguageSettingsProvider> providers);

    List<ILanguageSettingsProvider> getLanguageSettingProviders();
}
