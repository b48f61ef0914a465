package com.minetor.ide.view.wizards.pages;

import com.minetor.ide.controller.IBoardSetter;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Board;
import com.minetor.ide.model.Config;
import com.minetor.ide.view.Activator;
import com.minetor.ide.view.ICompletionist;
import com.minetor.ide.view.ICompositor;

import java.lang.invoke.MethodHandles;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Gather I/O configuration info using a SWT component and write to the
 * configuration.
 * <p>
 * Uses the general helper {@link ICompositor#compose()} for creating
 * controls. Completion check uses the common {@link ICompletionist}
 * interface supported by {@link com.minetor.ide.view.components.pages.IO}.
 * This page connects only with {@link Target} through {@link IBoardSetter} to
 * receive the selected board.
 * <p>
 * Based on {@link WizardPage} class.
 *
 */
public class IO extends WizardPage {

	/**
	 * Key doubles as the page name passed to the parent constructor and as the lookup key for the
	 * localized title.
	 */
	private static final String WIZARD_IO_TITLE = "ide.property.plugin.view.wizards.pages.io";
	private static final String WIZARD_IO_DESCRIPTION = "ide.property.plugin.view.wizards.pages.io.description";

	private Config cfg_;
	private IBoardSetter board_;

	private Composite container_;
	private ICompositor compositor_;
	private ICompletionist completionist_;
	
	
	/**
	 *
	 * Listener to perform the completion checks. Completion checks ask and set
	 * complete status on the wizard page.
	 *
	 */
	private static class Complete implements Listener {

		private IO page_;

		/**
		 * The listener holds the page so that component change events can update this page's
		 * completion state.
		 */
		public static Complete factory(IO page) {
			Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");
			Complete ret = new Complete();
			ret.page_ = page;
			return ret;
		}
		
		/**
		 * Check completeness and set the wizard page complete if so.
		 * 
		 * @param event change event that triggered completion checks
		 */
		@Override
		public void handleEvent(Event event) {
			Log.debug("handle completion check event");
			// Goes through the page's own check, which reports false while no component has been
			// attached yet.
			page_.setPageComplete(page_.isComplete());
		}

	}


	private IO() {
		super(WIZARD_IO_TITLE);

		setTitle(Activator.getProperties().getString(IO.WIZARD_IO_TITLE));
		setDescription(Activator.getProperties().getString(IO.WIZARD_IO_DESCRIPTION));
		// Starts incomplete; only the component's completion check can change this.
		setPageComplete(false);
	}

	/**
	 * Factory method creating the wizard page for the given configuration.
	 * 
	 * @param cfg configuration to use for project creation
	 * @return instance of the wizard page
	 */
	public static IO factory (Config cfg) {
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " wizard page");
		IO ret = new IO();
		ret.cfg_ = cfg;
		return ret;
	}



	@Override
	public void createControl(Composite parent) {
		Log.debug("creating page controls");

		com.minetor.ide.view.components.pages.IO component = com.minetor.ide.view.components.pages.IO.factory(cfg_, parent, Complete.factory(this));
		
		compositor_ = component;
		completionist_ = component;
		// The component must be composed before its container can be handed to setControl.
		container_ = compositor_.compose();

		// One component object serves as compositor, completionist and board setter.
		board_ = component;
		
		// No change event has fired yet, so the initial state is taken directly from the
		// component.
		setPageComplete(completionist_.isComplete());
		setControl(container_);
	}

	/**
	 * Check the SWT component to see if the data is consistent.
	 * <p>
	 * When the component is not present, the page is not complete.
	 * 
	 * @return completeness check result
	 */
	private boolean isComplete() {
		boolean ret = false;
		
		// Before createControl runs there is no component, so the page reports incomplete.
		if (completionist_ != null) {
			ret = completionist_.isComplete();
		}

		Log.debug("IO wizard page complete result: " + ret);
		return ret;
	}
	
	public void board (Board.Implementation board) {
		// board_ is assigned only in createControl, so this must not be called before the controls
		// exist.
		board_.board(board);
	}
	
}
