/*
 * Eclipse launch shortcut base that finds a project from the active editor or the current
 * selection and launches it. If the editor or selection yields no project, it falls back to the
 * argument-less Project.get(). Both public launch entry points pass their result to the private
 * launch(IProject, String). That method shows an information dialog when no project was found.
 * Otherwise it builds a LaunchConfigurationObtainer from the subclass's configuration type id and
 * name and passes the obtained configuration to DebugUITools.launch.
 */
package com.minetor.ide.view.launchers.shortcuts;

import com.minetor.ide.controller.launchers.shortcuts.LaunchConfigurationObtainer;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Project;
import com.minetor.ide.view.Activator;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;

public abstract class Abstract implements ILaunchShortcut {
    
    private static final String MESSAGE_LABEL = "ide.property.plugin.view.launchers.shortcuts.message.label";
    private static final String MESSAGE_TEXT =  "ide.property.plugin.view.launchers.shortcuts.message.text";

    @Override
    public void launch(IEditorPart editor, String mode) {
	Log.debug("launch using editor part, mode: " + mode);
	IProject project = null;
	try {
	    project = Project.get(editor);
	    if (project == null) {
		Log.debug("trying generic Project.get()");
		project = Project.get();
	    }
	} catch (Exception e) {
	    // If either lookup throws, the error is only logged and project stays null, so the dialog
	    // path below reports it to the user.
	    Log.error("can't obtain project", e);
	}
	launch(project, mode);
    }

    @Override
    public void launch(ISelection selection, String mode) {
	Log.debug("launch using selection, mode: " + mode);
	IProject project = null;
	try {
	    project = Project.get(selection);
	    if (project == null) {
		Log.debug("trying generic Project.get()");
		project = Project.get();
	    }
	} catch (Exception e) {
	    Log.error("can't obtain project", e);
	}
	launch(project, mode);
    }

    private void launch(IProject project, String mode) {
	Log.debug("launch using project, mode: " + mode);
	// Reached with null both when no lookup matched and when a lookup threw.
	if (project == null) {
	    Log.warning("no project to launch");
	    String label = Activator.getProperties().getString(MESSAGE_LABEL);
	    String text = Activator.getProperties().getString(MESSAGE_TEXT);
	    MessageDialog.openInformation(null, label, text);
	    return;
	}
	LaunchConfigurationObtainer config = LaunchConfigurationObtainer.factory(
		project, mode, getLaunchConfigurationTypeId(), getLaunchConfigurationTypeName());
	DebugUITools.launch(config.obtain(), mode);
    }
    
    /**
     * Subclasses supply the configuration type id and name that the obtainer uses to find or
     * create the configuration to launch.
     */
    protected abstract String getLaunchConfigurationTypeId();

    protected abstract String getLaunchConfigurationTypeName();
    

}
