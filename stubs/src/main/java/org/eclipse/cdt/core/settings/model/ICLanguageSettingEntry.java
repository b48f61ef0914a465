// Stand-in for org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry (CDT), written from its callers.
package org.eclipse.cdt.core.settings.model;

public interface ICLanguageSettingEntry extends ICSettingEntry {
}
