package com.minetor.ide.view.properties;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Board;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Project;
import com.minetor.ide.view.Activator;
import com.minetor.ide.view.ICompositor;
import com.minetor.ide.view.components.pages.IO;
import com.minetor.ide.view.components.pages.Target;

import java.lang.invoke.MethodHandles;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * IDE property page.
 */
public class Properties
    extends
        PropertyPage
    implements
        IWorkbenchPropertyPage {

    /** application is forkable */
    private static final Boolean  FORKABLE   = true;

    /** application is cancelable */
    private static final Boolean  CANCELABLE = true;



    /**
     * Property page.
     */
    public Properties() {
        super();

        Log.debug("create ".concat(MethodHandles.lookup().lookupClass().getSimpleName()));

        // Only Restore Defaults is hidden; Apply stays and runs performOk through the default
        // performApply.
        this.noDefaultButton();
    }


    /**
     * Construct property page content.
     *
     * @param parent property page parent composite
     * @return property page content
     */
    @Override
    protected Control createContents (Composite parent) {
        Composite result;

        Log.debug("compose ".concat(MethodHandles.lookup().lookupClass().getSimpleName()).concat(" page"));


        /**
         * get SDK configuration
         * for the current project
         */
        IProject project = Adapters.adapt(this.getElement(), IProject.class);
        // If the project configuration can't be read, the page still opens on a fresh
        // configuration.
        try {
            cfg_ = Config.factory(project);
        }
        catch (Exception e) {
            Log.error("can't get SDK configuration for ".concat(project.getName()), e);
            cfg_ = Config.factory();
            cfg_.project(project);
        }



        /* create default grid content */
        GridLayout layout = new GridLayout();
        result = new Composite(parent, SWT.NONE);
        result.setLayout(layout);



        /* create the IO and the target pages */
        io_     = IO.factory(cfg_, result, null);
        // The board change listener needs the IO page, so io_ must be created before the target
        // page.
        target_ = Target.factory(cfg_, result, BoardChange.factory(cfg_, io_));



        /* compose all components */
        for(ICompositor component : new ICompositor[]{
                target_,
                io_
            }) {
            component.compose();
        }

        return result;
    }

    /**
     * Close property page
     * and apply all changes.
     *
     * @return apply result
     */
    @Override
    public boolean performOk() {
        // Steps run in order: update the project, save the configuration, then the base class.
        // Each step runs only if the one before succeeded. Returning false keeps the page open.
        boolean result = true;

        Log.debug("OK/Apply invoked, save configuration for project");



        /* update the project */
        final IRunnableWithProgress runnable = Project.factory(cfg_, cfg_.project());
        IWorkspace      workspace = ResourcesPlugin.getWorkspace();
        // Running inside a workspace runnable batches all resource changes into one operation,
        // with change events sent at the end.
        IWorkspaceRunnable wr = new IWorkspaceRunnable()
            {
                @Override
                public void run(IProgressMonitor monitor) throws CoreException {
                    // Failures of the update itself are logged and rethrown, so workspace.run
                    // fails and result is set to false.
                    try {
                        runnable.run(monitor);
                    }
                    catch (Exception e) {
                        Log.error("error running project update", e);
                        throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "error running project update", e));
                    }

                    return;
                }
            };
        try {
            // This runs synchronously in the calling thread, with no progress shown.
            workspace.run(wr, new NullProgressMonitor());
        }
        catch (Exception e) {
            Log.error("cannot update project", e);
            result = false;
        }



        /* save configuration */
        if (result) {
            try {
                this.cfg_.save();
            }
            catch (Exception e) {
                Log.error("cannot save SDK configuration", e);
                result = false;
            }
        }



        /* apply */
        if (result) {
            result = super.performOk();
        }

        return result;
    }



    /**
     * Board change {@link Listener}:
     * updates the IO page when a new board is selected.
     */
    private static class BoardChange
        implements
            Listener {

        /**
         * Factory to construct the {@link BoardChange} listener.
         * 
         * @param cfg IDE configuration to retrieve the current board info from
         * @param io IO page where all pin-mux selectors must be updated
         * @return new {@link BoardChange} listener
         */
        public static BoardChange factory(Config cfg, IO io) {
            BoardChange result;

            Log.debug("create ".concat(MethodHandles.lookup().lookupClass().getSimpleName()).concat(" listener"));

            result = new BoardChange();

            result.cfg_     = cfg;
            result.io_      = io;
            // Snapshot of the board at creation, used to detect a later change.
            result.current_ = result.cfg_.board();

            return result;
        }



        /**
         * Handle {@link IO} page update:<br>
         * if a new board is selected then the IO page is updated.
         *
         * @param event event passed to the listener 
         */
        @Override
        public void handleEvent(Event event) {
            // The board is read from the shared configuration, not from the event.
            Board.Implementation new_ = this.cfg_.board();

            Log.debug("current board: " + (this.current_ == null ? null : this.current_.name()) + " new: " + (new_ == null ? null : new_.name()));

            // Boards are compared by identity, so the IO page is reset only when the configuration
            // returns a different object.
            boolean change = (this.current_ != new_);
            if (change) {
                Log.debug("set IO with board " + (new_ == null ? null : new_.name()));

                this.io_.board(new_);

                // Remember the new board so repeated events with the same board leave the IO page
                // alone.
                this.current_ = new_;
            }

            return;
        }


        /** IDE configuration */
        private Config cfg_;
        /** IO page */
        private IO io_;

        /** current board */
        private Board.Implementation current_;
    }



    /** IDE configuration */
    private Config cfg_;

    /** target page */
    private Target target_;
    /** IO page */
    private IO io_;
}
