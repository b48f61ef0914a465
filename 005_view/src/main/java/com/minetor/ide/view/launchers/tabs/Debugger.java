/*
 * Debugger tab for the launch dialog that adds two labeled inputs to the CDT GDB JTAG debugger
 * tab: user debug options and the Python setting. Both inputs are backed by the project's SDK
 * Config, not by launch configuration attributes. createControl builds a bordered group holding
 * the inputs and creates a listener that schedules the dialog's update job. initializeFrom loads
 * the Config for the configuration's project, fills the inputs and attaches controller listeners
 * that write edits into that Config. performApply saves the Config. createControl must run before
 * initializeFrom, because the inputs and the listener are created there.
 */
package com.minetor.ide.view.launchers.tabs;

import com.minetor.ide.branding.Icons;
import com.minetor.ide.controller.initializers.Python;
import com.minetor.ide.controller.initializers.UserDebugOptions;
import com.minetor.ide.controller.launchers.tabs.DebuggerTabController;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Project;
import com.minetor.ide.view.Activator;
import com.minetor.ide.view.ICompositor;
import com.minetor.ide.view.components.parts.LabeledInput;

import java.lang.invoke.MethodHandles;

import org.eclipse.cdt.debug.gdbjtag.ui.GDBJtagDSFDebuggerTab;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class Debugger extends GDBJtagDSFDebuggerTab {
    
    private static final String LABEL_TAB =    "ide.property.plugin.view.launchers.tabs.debugger.label.main";
    private static final String LABEL_USER =   "ide.property.plugin.view.launchers.tabs.debugger.label.options";
    private static final String LABEL_PYTHON = "ide.property.plugin.view.launchers.tabs.debugger.label.python";

    /**
     * Icon shared by every tab instance; it is created on the first request and reused afterwards.
     */
    private static Image image_ = null;
    
    private Config cfg_;
    
    private LabeledInput user_;
    private LabeledInput python_;
    
    private Listener listener_;
    
    /**
     * Set by the first initializeFrom; it decides whether the inputs are composed or only
     * refilled.
     */
    private boolean inited_ = false;
    
    /**
     * Synchronized so that two concurrent first calls cannot both create the image; once image_ is
     * set, the descriptor argument is ignored.
     */
    private synchronized static Image get(ImageDescriptor descriptor) {
	if (image_ == null) {
	    image_ = descriptor.createImage();
	}
	return image_;
    }
    
    @Override
    public Image getImage() {
	ImageDescriptor descriptor = Icons.get(Icons.Image.DEBUGGER);
	return get(descriptor);
    }
    
    @Override
    public String getName() {
	return Activator.getProperties().getString(LABEL_TAB);
    }
    
    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc) {
	Log.debug("debugger tab: setting defaults for: " + this);
	// Only the launch working copy is touched here; the SDK Config is not loaded.
	DebuggerTabController.setDefaults(wc);
    }
    
    @Override
    public void initializeFrom(ILaunchConfiguration configuration) {
	// Composes once per tab instance. Every call loads the SDK config of the configuration's
	// project, so a different configuration shown afterwards gets its own project's values.
	if (inited_) {
	    Log.debug("debugger tab: already initialized for: " + this);
	} else {
	    Log.debug("debugger tab: initializing for: " + this);
	}
	// Cleared first so that a failed lookup leaves no Config from a previously shown configuration
	// behind; performApply then saves nothing.
	cfg_ = null;
	try {
	    IProject project = Project.get(configuration);
	    if (project == null) {
		// Falls back to the generic project when the configuration names none.
		project = Project.get();
	    }
	    cfg_ = Config.factory(project, false);
	} catch (Exception e) {
	    Log.error("can't get project's SDK config", e);
	}
	/* Make input initializers */
	if (cfg_ != null) {
	    // Initializers are registered only when a Config was found; otherwise this call gives the
	    // inputs no initializer.
	    user_.initializer(UserDebugOptions.factory(cfg_, user_));
	    python_.initializer(Python.factory(cfg_, python_));
	}
	/* Make composition */
	ICompositor[] compositors = new ICompositor[] {
		user_,
		python_,
	};
	// Listeners are attached only after the inputs are filled, so filling them writes nothing into
	// cfg_.
	if (!inited_) {
	    // The first call builds the inputs through compose; later calls skip composing and refill
	    // the existing inputs directly from the newly loaded Config.
	    for (ICompositor c : compositors) { c.compose(); }
	} else if (cfg_ != null) {
	    UserDebugOptions.factory(cfg_, user_).initialize();
	    Python.factory(cfg_, python_).initialize();
	}
	/* Attach listeners */
	if (cfg_ != null) {
	    // The controller listeners also receive listener_ from createControl, which schedules the
	    // tab's update job.
	    user_.listener(com.minetor.ide.controller.listeners.UserDebugOptions.factory(cfg_, listener_, user_));
	    python_.listener(com.minetor.ide.controller.listeners.Python.factory(cfg_, listener_, python_));
	}
	inited_ = true;
    }

    @Override
    public void createControl(Composite parent) {
	Log.debug("compose " + MethodHandles.lookup().lookupClass().getSimpleName() + " launcher tab");
	Log.debug("debugger tab: create control for: " + this);
	Log.debug("cfg: " + cfg_);
	// Every event routed here only schedules the tab's update job so that the dialog refreshes.
	listener_ = new Listener() {
	    @Override public void handleEvent(Event e) { Debugger.this.scheduleUpdateJob(); }
	};
	// The same layout and layout data objects are shared by the outer composite and the group:
	// fill horizontally, center vertically, take extra width but not extra height.
	GridLayout layout = new GridLayout();
	GridData grid = new GridData();
	grid.horizontalAlignment = GridData.FILL;
	grid.verticalAlignment = GridData.CENTER;
	grid.grabExcessHorizontalSpace = true;
	grid.grabExcessVerticalSpace = false;
	Composite result = new Composite(parent, SWT.NONE);
	result.setLayout(layout);
	result.setLayoutData(grid);
	// createControl does not call the superclass, so the outer composite replaces the superclass's
	// own controls as this tab's control.
	setControl(result);
	org.eclipse.swt.widgets.Group group = new org.eclipse.swt.widgets.Group(result, SWT.BORDER);
	group.setLayout(layout);
	group.setLayoutData(grid);
	group.setText(Activator.getProperties().getString(LABEL_TAB));
	user_ = LabeledInput.factory(group, Activator.getProperties().getString(LABEL_USER), null);
	python_ = LabeledInput.factory(group, Activator.getProperties().getString(LABEL_PYTHON), null);
    }
    
    @Override
    public void performApply(ILaunchConfigurationWorkingCopy configuration) {
	Log.debug("debugger tab: perform apply for: " + this);
	// Only the SDK Config is saved; nothing is written to the working copy, and a save failure is
	// only logged.
	if (cfg_ != null) {
	    try {
		cfg_.save();
	    } catch (Exception e) {
		Log.error("can't save project's SDK configuration", e);
	    }
	}
    }
    
}
