/*
 * Eclipse project nature registered under NATURE_ID. configure and deconfigure only log, so adding
 * or removing the nature changes no builders or settings. The platform supplies the project
 * through setProject, and getProject returns it.
 */
package com.minetor.ide.model;

import com.minetor.ide.logging.Log;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

public class ProjectNature implements IProjectNature {

  public static final String NATURE_ID = "com.minetor.ide.model.nature.ccsdk";
  
  private IProject project;
  
  public ProjectNature() {

  }

  @Override
  public void configure() throws CoreException {
    Log.debug("configure");
  }

  @Override
  public void deconfigure() throws CoreException {
    Log.debug("deconfigure");
  }

  @Override
  public IProject getProject() {
    Log.debug("get project");
    return project;
  }

  @Override
  public void setProject(IProject project) {
    Log.debug("set project");
    this.project = project;    
  }

}
