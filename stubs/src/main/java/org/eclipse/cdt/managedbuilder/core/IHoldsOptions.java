// Stand-in for org.eclipse.cdt.managedbuilder.core.IHoldsOptions (CDT managed build), written from its callers.
package org.eclipse.cdt.managedbuilder.core;

public interface IHoldsOptions {
    String getId();

    IOption getOptionBySuperClassId(String superClassId);
}
