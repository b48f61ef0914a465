package com.minetor.ide.view.wizards.pages;

import com.minetor.ide.controller.IBoardGetter;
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
 * Gather project target configuration using a SWT component and write to the
 * configuration.
 * <p>
 * Uses the general helper {@link ICompositor#compose()} for creating
 * controls. Completion check uses the common {@link ICompletionist} interface
 * supported by {@link com.minetor.ide.view.components.pages.Target}. This
 * page connects only with {@link IO} for signalling the selected board.
 * <p>
 * Based on {@link WizardPage} class.
 *
 */
public class Target extends WizardPage {

	/**
	 * Key doubles as the page name passed to the parent constructor and as the lookup key for the
	 * localized title.
	 */
	private static final String WIZARD_TARGET_TITLE = "ide.property.plugin.view.wizards.pages.target";
	private static final String WIZARD_TARGET_DESCRIPTION = "ide.property.plugin.view.wizards.pages.target.description";

	private Config cfg_;
	private IO io_;

	private Composite container_;
	private ICompositor compositor_;
	private ICompletionist completionist_;

	private IBoardGetter board_;
	
	
	/**
	 *
	 * Listener to perform the completion checks. Completion checks ask and set
	 * complete status on the wizard page. The IO page receives the selected
	 * board when the page is complete.
	 *
	 */
	private static class Complete implements Listener {

		private Target target_;
		private IO io_;

		public static Complete factory(Target target, IO io) {
			Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");
			Complete ret = new Complete();
			ret.target_ = target;
			ret.io_ = io;
			return ret;
		}
		
		/**
		 * Check completeness and set fresh data to peer page if available.
		 * 
		 * @param event change event that triggered completion checks
		 */
		@Override
		public void handleEvent(Event event) {
			boolean complete = target_.isComplete();

			// The state is set on every event, so a page can drop back to incomplete.
			target_.setPageComplete(complete);
			
			if (complete) {
				// A complete result already required board() to be non-null.
				Board.Implementation board = target_.board();
				Log.debug("set IO with board " + board.name());
				// IO.board needs the IO page's controls to exist, because its board setter is only
				// set in createControl.
				io_.board(board);
			}
		}

	}

	private Target() {
		super(WIZARD_TARGET_TITLE);

		setTitle(Activator.getProperties().getString(WIZARD_TARGET_TITLE));
		setDescription(Activator.getProperties().getString(WIZARD_TARGET_DESCRIPTION));
		// Starts incomplete until a component reports complete data and a board is selected.
		setPageComplete(false);
	}

	/**
	 * Factory method creating the wizard page for the given configuration and
	 * peer page.
	 * 
	 * @param cfg configuration prepared for the project
	 * @param io supplementary page depending on this page
	 * @return instance of the wizard page
	 */
	public static Target factory(Config cfg, IO io) {
		// The IO page must be supplied here because the completion listener built in createControl
		// takes it from io_.
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");
		Target ret = new Target();
		ret.cfg_ = cfg;
		ret.io_ = io;
		return ret;
	}

	@Override
	public void createControl(Composite parent) {
		Log.debug("create target wizard page");

		// The listener links this page to the IO page, so completion changes pass the selected
		// board on.
		com.minetor.ide.view.components.pages.Target component = com.minetor.ide.view.components.pages.Target.factory(cfg_, parent, Complete.factory(this, io_));

		compositor_ = component;
		completionist_ = component;
		container_ = compositor_.compose();

		board_ = component;

		// Uses the page's own check rather than the component's alone, so a missing board also
		// keeps the page incomplete.
		setPageComplete(isComplete());
		setControl(container_);
	}

	/**
	 * Check the SWT component to see if the data is consistent and a board is
	 * selected.
	 * <p>
	 * When the component is not present, the page is not complete.
	 * 
	 * @return completeness check result
	 */
	private boolean isComplete() {
		boolean ret = false;
		
		if (completionist_ != null) {
			ret = completionist_.isComplete();
		}
		
		// A selected board is required even when the component data is consistent; a false result
		// stays false.
		ret &= (board() != null);

		Log.debug("page complete status: " + ret);
		return ret;
	}

	private Board.Implementation board() {
		Log.debug("get board");
		Board.Implementation ret = null;

		// Before createControl there is no component and the result is null, which counts as
		// incomplete.
		if (board_ != null) {
			ret = board_.board();
		}
		
		return ret;
	}

}
