// Stand-in for org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsProvider (CDT), written from its callers.
package org.eclipse.cdt.core.language.settings.providers;

public interface ILanguageSettingsProvider {
    String getId();
}
