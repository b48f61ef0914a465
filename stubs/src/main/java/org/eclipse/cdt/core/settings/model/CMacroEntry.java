// Stand-in for org.eclipse.cdt.core.settings.model.CMacroEntry (CDT), written from its callers.
package org.eclipse.cdt.core.settings.model;

public final class CMacroEntry extends ACSettingEntry {
    public CMacroEntry(final String name, final String value, final int flags) {
        super(MACRO, name, value, flags);
    }
}
