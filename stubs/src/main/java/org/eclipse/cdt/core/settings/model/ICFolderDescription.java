// Stand-in for org.eclipse.cdt.core.settings.model.ICFolderDescription (CDT), written from its callers.
package org.eclipse.cdt.core.settings.model;

public interface ICFolderDescription {
    ICLanguageSetting[] getLanguageSettings();
}
