// Stand-in for org.eclipse.cdt.core.settings.model.ACSettingEntry (CDT), written from its callers.
package org.eclipse.cdt.core.settings.model;

import java.util.Objects;

public abstract class ACSettingEntry implements ICLanguageSettingEntry {
    private final int kind_;
    private final String name_;
    private final String value_;
    private final int flags_;

    protected ACSettingEntry(final int kind, final String name, final String value, final int flags) {
        kind_ = kind;
        name_ = name;
        value_ = value;
        flags_ = flags;
    }

    /** The entry of a kind, as CProjectDescription stores them. */
    static ICLanguageSettingEntry create(final int kind, final String name, final String value, final int flags) {
        // Only three entry kinds exist here, unlike CDT, which has more; any other kind comes back
        // as a library file entry without its value.
        switch (kind) {
            case INCLUDE_PATH:
                return new CIncludePathEntry(name, flags);
            case MACRO:
                return new CMacroEntry(name, value, flags);
            default:
                return new CLibraryFileEntry(name, flags);
        }
    }

    @Override
    public int getKind() {
        return kind_;
    }

    @Override
    public String getName() {
        return name_;
    }

    @Override
    public String getValue() {
        return value_;
    }

    @Override
    public int getFlags() {
        return flags_;
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof ACSettingEntry && kind_ == ((ACSettingEntry) other).kind_ && flags_ == ((ACSettingEntry) other).flags_
            && name_.equals(((ACSettingEntry) other).name_) && value_.equals(((ACSettingEntry) other).value_);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind_, name_, value_, flags_);
    }

    @Override
    public String toString() {
        return value_.isEmpty() ? name_ : name_ + "=" + value_;
    }
}
