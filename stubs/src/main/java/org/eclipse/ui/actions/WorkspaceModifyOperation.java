// Stand-in for org.eclipse.ui.actions.WorkspaceModifyOperation (Eclipse IDE workbench), written from its callers.
package org.eclipse.ui.actions;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.operation.IRunnableWithProgress;

/** Runs execute as one workspace operation (IWorkspace.run). */
public abstract class WorkspaceModifyOperation implements IRunnableWithProgress {
    protected WorkspaceModifyOperation() {
    }

    protected abstract void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException;

    @Override
    public final synchronized void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        Exception[] thrown = new Exception[1];
        try {
            ResourcesPlugin.getWorkspace().run(inner -> {
                try {
                    execute(inner);
                }
                catch (InvocationTargetException | InterruptedException e) {
                    thrown[0] = e;
                }
            }, monitor);
        }
        catch (CoreException e) {
            throw new InvocationTargetException(e);
        }
        catch (OperationCanceledException e) {
            throw new InterruptedException(e.getMessage());
        }
        if (thrown[0] instanceof InterruptedException) {
            throw (InterruptedException) thrown[0];
        }
        if (thrown[0] != null) {
            throw (InvocationTargetException) thrown[0];
        }
    }
}
