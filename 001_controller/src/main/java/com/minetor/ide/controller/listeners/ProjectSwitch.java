/*
 * Watches workbench selections to track the current project and, when the project changes,
 * re-targets the register view if the new project's board differs from the old one. It stores the
 * project seen last and compares each newly resolved project to it. The first resolved project is
 * stored without any view update.
 */
package com.minetor.ide.controller.listeners;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.EmbSysRegView;
import com.minetor.ide.model.Project;

import java.lang.invoke.MethodHandles;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

public class ProjectSwitch implements ISelectionListener {
	
//////////////////////////////////////////////////////////////////////////////////////////
// members section
	
	private IProject project_;

//////////////////////////////////////////////////////////////////////////////////////////
// CTOR/DTOR/factory section
	
	private ProjectSwitch() {
		// Stays null until the first selection that resolves to a project.
		this.project_ = null;
	}
	
	public static ProjectSwitch factory() {
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");
		return new ProjectSwitch();
	}
	
//////////////////////////////////////////////////////////////////////////////////////////
// methods section
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		IProject project = null;
		if (selection != null && !selection.isEmpty()) {
			try {
				// If the selection yields no project, the default from Project.get() is used
				// instead.
				project = Project.get(selection);
				if (project == null) {
					project = Project.get();
				}
			} catch (Exception e) {
				Log.debug("no project selected");
				// A failed lookup returns early, so the stored project stays as it was.
				return;
			}
			if (project == null) {
				Log.debug("no project selected");
				return;
			}
			Log.debug("selected project: " + project.getName());
			// On the first resolved project this stores it, so the comparison below finds no
			// change and the view is not touched.
			if (this.project_ == null) {
				this.project_ = project;
			}
			// Projects are compared by reference, not by name.
			if (this.project_ != project) {
				Log.debug("project changed, need to reset EmbSysRegView");
				try {
					Config current_ = com.minetor.ide.model.Config.factory(this.project_, false);
					Config new_ = com.minetor.ide.model.Config.factory(project, false);
					// Only a board that is not similar to the old one triggers a register view
					// update; switching between projects with similar boards leaves the view as it
					// is.
					if (!com.minetor.ide.model.Board.similar(
							current_.board(),
							new_.board())) {
						Log.debug("boards differ, need to update EmbSysRegView");
						com.minetor.ide.model.EmbSysRegView.set(new_.board());
					}
				} catch (Exception e) {
					// A failure while loading either config is only logged.
					Log.error("can't get project SDK configuration");
				}
				// The new project is stored even when the config lookup failed, so the next
				// selection compares against it.
				this.project_ = project;
			}
		} else {
			// A null or empty selection changes nothing.
			return;
		}
	}

}
