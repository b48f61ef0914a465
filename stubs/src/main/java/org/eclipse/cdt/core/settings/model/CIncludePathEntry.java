// Stand-in for org.eclipse.cdt.core.settings.model.CIncludePathEntry (CDT), written from its callers.
package org.eclipse.cdt.core.settings.model;

public final class CIncludePathEntry extends ACSettingEntry {
    public CIncludePathEntry(final String path, final int flags) {
        super(INCLUDE_PATH, path, "", flags);
    }
}
