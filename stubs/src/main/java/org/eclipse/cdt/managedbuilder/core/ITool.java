// Stand-in for org.eclipse.cdt.managedbuilder.core.ITool (CDT managed build), written from its callers.
package org.eclipse.cdt.managedbuilder.core;

public interface ITool extends IHoldsOptions {
    String getToolCommand();
}
