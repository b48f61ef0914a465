// Stand-in for org.eclipse.cdt.make.core.IMakeTargetManager (CDT make), written from its callers.
package org.eclipse.cdt.make.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public interface IMakeTargetManager {
    /** The make target builder ids of the project: one for a C project, none otherwise. */
    String[] getTargetBuilders(IProject project);

    IMakeTarget createTarget(IProject project, String name, String targetBuilderId) throws CoreException;

    /** Adds (or replaces, by name) the target and stores the project's targets. */
    void addTarget(IProject project, IMakeTarget target) throws CoreException;

    IMakeTarget findTarget(IProject project, String name) throws CoreException;
}
