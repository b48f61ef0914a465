package com.minetor.ide.view.wizards.pages;

import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Constants;

import java.io.File;
import java.lang.invoke.MethodHandles;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * Gather project location using a SWT component and write to the configuration.
 * <p>
 * Requires no special treatment of configuration, so handling is done mainly
 * by the listeners. No {@link com.minetor.ide.view.ICompositor} is used,
 * the page is used directly on the wizard.
 * <p>
 * Based on {@link WizardNewProjectCreationPage} class.
 *
 */
public class Main extends WizardNewProjectCreationPage implements IValueOutput<String> {

	private static final String WIZARDS_MAIN_TITLE = "ide.property.plugin.view.wizards.main";

	private Config cfg_;
	private Listener listener_;

	/**
	 * Default constructor to start a
	 * {@link WizardNewProjectCreationPage#WizardNewProjectCreationPage(String)}
	 * constructor.
	 * <p>
	 * NOTES: The parent constructor requires a page name which should be unique
	 * within the wizard if more pages are used.
	 */
	private Main() {
		super(WIZARDS_MAIN_TITLE);
	}

	/**
	 * Factory method creating the wizard page and its listener for the given
	 * configuration.
	 * 
	 * @param cfg configuration to use for project creation
	 * @return instance of the wizard page
	 */
	public static Main factory (Config cfg) {
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " wizard page");
		Main ret = new Main();
		ret.cfg_ = cfg;
		// The listener gets this page as its value output, so it reads the location through
		// value().
		ret.listener_ = com.minetor.ide.controller.listeners.Main.factory(ret.cfg_, null, ret);

		return ret;
	}

	/**
	 * Signal the set page completion to the listener.
	 * <p>
	 * Parent completion update handles for extension specific checks. If the
	 * completion status is true, the listener is notified.
	 * 
	 * @param complete condition of the current page
	 */
	@Override
	public void setPageComplete(boolean complete) {
		// The parent runs its own checks first, so the page state is settled before the listener
		// reads it.
		super.setPageComplete(complete);

		// Only a complete page notifies the listener; false updates stay local.
		if (complete) {
			listener_.handleEvent(null);
		}
	}

	/**
	 * Extract the path information from the custom project creation SWT component.
	 * 
	 * @return users selected project location
	 */
	@Override
	public String value() {
		IPath location = getLocationPath();
		// With no location set, an empty string is returned.
		String ret = "";

		if (location != null) {
			ret = location.toOSString();

			// A readable makefile directly in the location marks an existing project, and the
			// location is used as is.
			File makefile = location.append(Constants.makefile()).toFile();
			if (!makefile.canRead()) {
				// Otherwise the project goes into a subfolder named after it, e.g. location
				// "/work" and name "demo" give "/work/demo".
				ret = location.append(getProjectName()).toOSString();
			} else {
				Log.debug("opened existing project: " + ret);
			}
		}

		return ret;
	}

}
