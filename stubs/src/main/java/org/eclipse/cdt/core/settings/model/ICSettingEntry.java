// Stand-in for org.eclipse.cdt.core.settings.model.ICSettingEntry (CDT), written from its callers.
package org.eclipse.cdt.core.settings.model;

public interface ICSettingEntry {
    int INCLUDE_PATH = 1;
    int MACRO = 1 << 1;
    int LIBRARY_FILE = 1 << 2;

    int getKind();

    String getName();

    String getValue();

    int getFlags();
}
