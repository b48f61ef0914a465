// Stand-in for org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants (CDT debug), written from its callers.
package org.eclipse.cdt.debug.core;

public interface ICDTLaunchConfigurationConstants {
    String ATTR_PROJECT_NAME = "org.eclipse.cdt.launch.PROJECT_ATTR";
    String ATTR_PROGRAM_NAME = "org.eclipse.cdt.launch.PROGRAM_NAME";
}
