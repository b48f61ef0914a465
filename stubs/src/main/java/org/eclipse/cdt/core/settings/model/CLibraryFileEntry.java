// Stand-in for org.eclipse.cdt.core.settings.model.CLibraryFileEntry (CDT), written from its callers.
package org.eclipse.cdt.core.settings.model;

public final class CLibraryFileEntry extends ACSettingEntry {
    public CLibraryFileEntry(final String name, final int flags) {
        super(LIBRARY_FILE, name, "", flags);
    }
}
