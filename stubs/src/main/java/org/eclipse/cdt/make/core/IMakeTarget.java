// Stand-in for org.eclipse.cdt.make.core.IMakeTarget (CDT make), written from its callers.
package org.eclipse.cdt.make.core;

public interface IMakeTarget {
    /** The build attribute holding the make goal. */
    String BUILD_TARGET = "org.eclipse.cdt.make.core.buildTarget";

    String getName();

    String getTargetBuilderID();

    void setBuildAttribute(String name, String value);

    String getBuildAttribute(String name, String defaultValue);

    void setUseDefaultBuildCmd(boolean useDefault);

    boolean isDefaultBuildCmd();
}
