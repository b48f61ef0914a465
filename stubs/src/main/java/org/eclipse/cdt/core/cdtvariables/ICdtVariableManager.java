// Stand-in for org.eclipse.cdt.core.cdtvariables.ICdtVariableManager (CDT), written from its callers.
package org.eclipse.cdt.core.cdtvariables;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

public interface ICdtVariableManager {
    String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter, ICConfigurationDescription cfg);
}
