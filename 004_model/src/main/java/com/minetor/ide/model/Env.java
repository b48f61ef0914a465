/*
 * Reads and writes environment variables from two sources: the JVM's own process environment and
 * system properties, and the CDT build environment contributed to a project's active
 * configuration. Each constant is turned into a variable name through Constants.get before any
 * environment lookup. The project-level getter and setter catch failures and log them as warnings,
 * so callers get null or an unchanged environment instead of an exception.
 */
package com.minetor.ide.model;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Constants.ChipCraft;
import com.minetor.ide.model.Constants.System;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariableManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.core.resources.IProject;

public class Env {

  /**
   * Returns the variables contributed to the build environment of the project's active
   * configuration, not the process environment.
   */
  public static IEnvironmentVariable[] get(IProject project) {
    IEnvironmentVariableManager manager = CCorePlugin.getDefault().getBuildEnvironmentManager();
    ICProjectDescription cProjectDescription = CCorePlugin.getDefault().getProjectDescription(project);
    ICConfigurationDescription cConfigurationDescription = cProjectDescription.getActiveConfiguration();
    return manager.getContributedEnvironment().getVariables(cConfigurationDescription);
  }

  /**
   * CURRENT and HOME come from the user.dir and user.home system properties. Any other constant is
   * looked up by its mapped name in the process environment, which gives null if that variable is
   * unset.
   */
  public static String var(System constant) {
    String result = null;
    switch (constant) {
      case CURRENT:
        result = java.lang.System.getProperty("user.dir");
        break;
      case HOME:
        result = java.lang.System.getProperty("user.home");
        break;
      default:
        String variable = Constants.get(constant);
        result = java.lang.System.getenv(variable);
    }
    return result;
  }

  public static String var(ChipCraft constant) {
    String variable = Constants.get(constant);
    return java.lang.System.getenv(variable);
  }

  /**
   * Reads the variable from the project's active build configuration through a read-only
   * description (false). Any exception from the lookup or from getValue is logged, and the result
   * stays null.
   */
  public static String var(IProject project, ChipCraft constant) {
    String result = null;

    String variable = Constants.get(constant);
    Log.debug("get environmental variable " + variable);

    IEnvironmentVariableManager mgr = CCorePlugin.getDefault().getBuildEnvironmentManager();
    IContributedEnvironment env = mgr.getContributedEnvironment();

    ICProjectDescriptionManager manager = CoreModel.getDefault().getProjectDescriptionManager();
    ICProjectDescription description = manager.getProjectDescription(project, false);

    try {
      IEnvironmentVariable envVariable = env.getVariable(variable, description.getActiveConfiguration());
      result = envVariable.getValue();
    } catch (Exception e) {
      Log.warning("can't get environment variable " + variable, e);
    }

    Log.debug("get environmental variable: " + result);
    return result;
  }

  /**
   * Takes a writable description (true) so the change can be stored. ENVVAR_REPLACE overwrites any
   * existing value, and setProjectDescription then saves the edited description. The add and the
   * save are tried separately, so a failed add still leads to a save attempt.
   */
  public static void var(IProject project, ChipCraft constant, String value) {
    String variable = Constants.get(constant);
    Log.debug("set environmental variable: " + variable + " to " + value);

    IEnvironmentVariableManager mgr = CCorePlugin.getDefault().getBuildEnvironmentManager();
    IContributedEnvironment env = mgr.getContributedEnvironment();

    ICProjectDescriptionManager manager = CoreModel.getDefault().getProjectDescriptionManager();
    ICProjectDescription description = manager.getProjectDescription(project, true);

    try {
      env.addVariable(variable, value, IEnvironmentVariable.ENVVAR_REPLACE, null, description.getActiveConfiguration());
    } catch (Exception e) {
      Log.warning("can't add variable " + variable, e);
    }

    try {
      CoreModel.getDefault().setProjectDescription(project, description);
    } catch (Exception e) {
      Log.warning("can't save environment", e);
    }
  }

}
