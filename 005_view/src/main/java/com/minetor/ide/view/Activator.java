/*
 * Hooks the plug-in into the workbench on start. It adds a project-switch listener to the active
 * window's selection service and a debug-context listener whose DSF trackers come from the nested
 * obtainer, and stop removes both. The static instance is set in start and cleared in stop.
 * getDefault, getProperties, getBundleContext and the obtainer therefore work only between those
 * two calls.
 */
package com.minetor.ide.view;

import com.minetor.ide.controller.IDsfServicesTrackerObtainer;
import com.minetor.ide.controller.listeners.DebugContext;
import com.minetor.ide.controller.listeners.ProjectSwitch;
import com.minetor.ide.logging.Log;

import java.util.ResourceBundle;

import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = "com.minetor.ide.view";
	
	private static final String PROJECT_EXPLORER_ID_ =
			"org.eclipse.ui.navigator.ProjectExplorer";

	/**
	 * Shared instance read by the static accessors. It is null before start and after stop, when
	 * getProperties and getBundleContext would throw a NullPointerException.
	 */
	private static Activator plugin; 
	/**
	 * Left null when start finds no active window, which is why stop checks it before removing the
	 * listener.
	 */
	private ISelectionService ss_;
	private ISelectionListener listener_;
	private IDebugContextListener contextualizer_;
	
	/**
	 * Creates DSF services trackers bound to this plug-in's bundle context
	 */
	private static class DsfServicesTrackerObtainer
			implements IDsfServicesTrackerObtainer
	{		
		public static DsfServicesTrackerObtainer factory()
		{
			return new DsfServicesTrackerObtainer();
		}

		@Override
		public DsfServicesTracker obtain(String eventSessionId)
		{
			return new DsfServicesTracker(
					Activator.getBundleContext(), eventSessionId);
		}

	}
	

	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		plugin = this;
		
		IWorkbenchWindow window = getWorkbench().getActiveWorkbenchWindow();
		if (window != null)
		{
			ss_ = window.getSelectionService();			
			listener_ = ProjectSwitch.factory();
			
			ss_.addSelectionListener(listener_);
		}
		else
			Log.error("can't get active workbench window");
		
		// Registered whether or not a window was found, so debug-context tracking does not depend
		// on the selection listener.
		contextualizer_ = DebugContext.factory(
				DsfServicesTrackerObtainer.factory());
		DebugUITools.getDebugContextManager().addDebugContextListener(
				contextualizer_);
	}
	

	@Override
	public void stop(BundleContext context) throws Exception
	{
		DebugUITools.getDebugContextManager().removeDebugContextListener(
				contextualizer_);
		
		if (ss_ != null)
			ss_.removeSelectionListener(listener_);

		plugin = null;
		
		super.stop(context);
	}

	public static Activator getDefault()
	{
		return plugin;
	}

	public static ResourceBundle getProperties()
	{
		return Platform.getResourceBundle(getDefault().getBundle());
	}
	
	public static BundleContext getBundleContext()
	{
		return getDefault().getBundle().getBundleContext();
	}
}
