// Stand-in for org.eclipse.tools.templates.core.IGenerator (Eclipse tools templates), written from its callers.
package org.eclipse.tools.templates.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IGenerator {
    void generate(IProgressMonitor monitor) throws CoreException;
}
