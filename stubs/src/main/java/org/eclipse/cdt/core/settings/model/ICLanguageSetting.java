// Stand-in for org.eclipse.cdt.core.settings.model.ICLanguageSetting (CDT), written from its callers.
package org.eclipse.cdt.core.settings.model;

import java.util.List;

public interface ICLanguageSetting {
    String getLanguageId();

    List<ICLanguageSettingEntry> getSettingEntriesList(int kind);

    void setSettingEntries(int kind, List<ICLanguageSettingEntry> entries);
}
