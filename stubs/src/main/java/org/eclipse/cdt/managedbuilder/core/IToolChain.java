// Stand-in for org.eclipse.cdt.managedbuilder.core.IToolChain (CDT managed build), written from its callers.
package org.eclipse.cdt.managedbuilder.core;

public interface IToolChain extends IHoldsOptions {
    ITool[] getToolsBySuperClassId(String superClassId);

    /** The ids of the language settings providers a configuration of this toolchain starts with, ";"-separated. */
    String getDefaultLanguageSettingsProviderIds();
}
