// Stand-in for org.eclipse.cdt.managedbuilder.core.IOption (CDT managed build), written from its callers.
package org.eclipse.cdt.managedbuilder.core;

public interface IOption {
    Object getValue();
}
