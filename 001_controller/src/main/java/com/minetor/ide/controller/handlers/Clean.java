/*
 * Cleans the project by running a clean build as a workspace-modifying operation in the active
 * workbench window. It bypasses the external process and console handling of the base handler, so
 * command and create only return null.
 */
package com.minetor.ide.controller.handlers;

import com.minetor.ide.logging.Log;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.console.IOConsole;

public class Clean extends Abstract {
	private static final String ID_ = "ide.property.plugin.controller.handlers.console.clean";

	@Override
	public List<String> command(IProject project) {
		return null;
	}
	
	/**
	 * With create returning null and validate left at its default, execute(event) never has a
	 * console and passes null here.
	 */
	@Override
	public IOConsole create() {
		return null;
	}

	@Override
	public void execute(final IProject project, IOConsole console) {		
		IRunnableWithProgress runnable = new WorkspaceModifyOperation() {
			
			@Override
			protected void execute(IProgressMonitor monitor) throws CoreException	{
				project.build(IncrementalProjectBuilder.CLEAN_BUILD, monitor);
			}
		};
		
		try {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchWindow win = wb.getActiveWorkbenchWindow();       
			
			// The operation runs forked and cancellable. An exception is logged with a fixed
			// message and is not rethrown, so the command still completes normally.
			win.run(true, true, runnable);
		} 
		catch (Exception e) {
			Log.error("exception while running project clean");
		} 
	}
}
