/*
 * Creates a new project from an Eclipse new/import wizard, with every page writing into one shared
 * Config. The workbench calls setInitializationData, which creates cfg_, keeps the extension
 * element and loads the title, so init and getWindowTitle depend on it running first. addPages
 * builds the main, target and IO pages around cfg_, and the target page also gets the IO page.
 * performFinish runs a chain of steps: create the project with a progress dialog, set the debug
 * server log options, save cfg_ against the new workspace project, then update the perspective and
 * open the first file. Each step runs only if every earlier step succeeded.
 */
package com.minetor.ide.view.wizards;

import com.minetor.ide.branding.Icons;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Constants;
import com.minetor.ide.model.Path;
import com.minetor.ide.model.Project;
import com.minetor.ide.model.tools.Generic;
import com.minetor.ide.model.tools.IDebugger;
import com.minetor.ide.model.tools.ITool;
import com.minetor.ide.view.Activator;
import com.minetor.ide.view.wizards.pages.IO;
import com.minetor.ide.view.wizards.pages.Main;
import com.minetor.ide.view.wizards.pages.Target;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.net.URI;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

/**
 * IDE wizard.
 */
public class Wizard
    extends
        org.eclipse.jface.wizard.Wizard
    implements
        INewWizard,
        IImportWizard,
        IExecutableExtension {

    /** application is forkable */
    private static final Boolean FORKABLE = true;

    /** application is cancelable */
    private static final Boolean CANCELABLE = true;


    /** IDE wizard title */
    private static final String WIZARD_TITLE                 = 
        "ide.property.plugin.view.wizards.title";
    /** main page title */
    private static final String WIZARD_MAIN_TITLE            = 
        "ide.property.plugin.view.wizards.main";
    /** main page description */
    private static final String WIZARD_MAIN_DESCRIPTION      = 
        "ide.property.plugin.view.wizards.main.description";



    /**
     * Constructor.
     *
     */
    public Wizard() {
        super();

        Log.debug("construct ".concat(MethodHandles.lookup().lookupClass().getSimpleName()));

        // Turns on the progress monitor so that getContainer().run in performFinish can show the
        // progress of the project creation runnable.
        this.setNeedsProgressMonitor(true);
    }


    /**
     * Get wizard title.
     *
     * @return wizard title
     */
    @Override
    public String getWindowTitle() {
        // Returns the title loaded in setInitializationData, which is null if that method has not
        // run yet.
        return this.title_;
    }

    /**
     * Initialize a wizard.
     *
     * @param selection perspective selection
     * @param workbench workbench
     */
    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {

        Log.debug("init: set window title");
        // Uses title_, so this needs setInitializationData to have run first.
        this.setWindowTitle(this.title_);

        Log.debug("init: set window icon");
        // Used as the default image for every page that does not set its own.
        this.setDefaultPageImageDescriptor(Icons.get(Icons.Image.WIZARD));
    }

    /**
     * Set initial wizard data.
     *
     * @param config wizard configuration element
     * @param propertyName property name
     * @param data initial data
     */
    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
        throws CoreException {

        Log.debug("set initialization data");

        /* setup wizard initial parameters */
        this.cfg_    = Config.factory();
        // Kept so that updatePerspective in performFinish can read the perspective settings of
        // this wizard's extension.
        this.element_ = config;

        /* get wizard initial title */
        this.title_ = Activator.getProperties().getString(WIZARD_TITLE);
        Log.debug("setting window title: ".concat(this.title_));

        return;
    }


    /**
     * Add wizard pages.
     *
     */
    @Override
    public void addPages() {
        Log.debug("adding pages");
        super.addPages();



        /* create wizard pages */
        this.main_   = Main.factory(this.cfg_);
        this.main_.setTitle(Activator.getProperties().getString(WIZARD_MAIN_TITLE));
        this.main_.setDescription(Activator.getProperties().getString(WIZARD_MAIN_DESCRIPTION));
        // The IO page is built before the target page because Target.factory takes it as an
        // argument.
        this.io_     = IO.factory(this.cfg_);
        this.target_ = Target.factory(cfg_, io_);

        /* add pages to the wizard */
        for (org.eclipse.jface.wizard.WizardPage page: new WizardPage[] {
                this.main_,
                this.target_,
                this.io_
            }) {
            // The order of this array sets the page order (main, target, IO), even though IO is
            // built before target.
            this.addPage(page);
        }
    }


    /**
     * Perform wizard operations
     * and close the wizard.
     *
     * @return wizard execution status
     */
    @Override
    public boolean performFinish() {
        // Gates every later step, so the first failure skips the rest and is the value returned.
        boolean result = true;

        Log.debug("finish wizard: create new project");



        /* create the project */
        String name     = this.main_.getProjectName();
        URI    location = this.main_.getLocationURI();

        IRunnableWithProgress runnable  = Project.factory(cfg_, name, location);
        try {
            // FORKABLE runs the runnable outside the UI thread and CANCELABLE lets the user stop
            // it. Any failure or interruption is caught below and sets result to false.
            this.getContainer().run(FORKABLE, CANCELABLE, runnable);
        }
        catch (Exception e) {
            Log.error("cannot create new project", e);
            result = false;
        }



        /**
         * configure the debugger log
         * options
         */
        if (result) {
            Generic.Implementation    tool     = cfg_.tool(ITool.Type.DEBUG_SERVER);
            // The cast needs the debug server tool's actual implementation to be an IDebugger.
            IDebugger debugger = (IDebugger)tool.actual();

            /* log into the project location if it is a directory */
            IPath out = Path.EMPTY.append(Constants.debug_server_logfile());
            // out starts as the bare log file name. It becomes a file under the project location
            // only when that location is set and is an existing directory, for example location L
            // gives L/<logfile>.
            if (this.cfg_.location() != null) {
                File outdir = this.cfg_.location().toFile();
                if (outdir.isDirectory()) {
                    out = this.cfg_.location().append(Constants.debug_server_logfile());
                    Log.debug("debug server log location: ".concat(outdir.toString()));
                }
                else {
                    Log.debug("cannot write to debug server log location: "
                        .concat(outdir.toString())
                        .concat(", dir? ")
                        .concat(Boolean.toString(outdir.isDirectory()))
                        .concat(", write? ")
                        .concat(Boolean.toString(outdir.canWrite()))
                        .concat(", read? ")
                        .concat(Boolean.toString(outdir.canRead()))
                        );
                }
            }
            else {
                // This does not change result, and the log keeps the bare file name.
                Log.error("empty project location!");
            }

            /* get the log options */
            List<String> args = debugger.log(Log.Severity.INFO, out);
        
            /* setup the options */
            this.cfg_.userDebugOptions(String.join(" ", args));
        }



        /* save configuration */
        if (result) {

            Log.debug("save configuration for project");

            IWorkspace workspace = ResourcesPlugin.getWorkspace();
            // Looks up the workspace project by the name typed on the main page, which is the same
            // name the creation runnable received.
            IProject project = workspace.getRoot().getProject(name);
            // Binds cfg_ to the new project before saving.
            this.cfg_.project(project);

            try {
                this.cfg_.save();
            }
            catch (Exception e) {
                Log.error("cannot save SDK configuration", e);
                result = false;
            }
        }



        /* update the IDE UI */
        if (result) {

            Log.debug("project created, update IDE UI");

            // Switches to the perspective named in this wizard's extension element, if one is set.
            BasicNewProjectResourceWizard.updatePerspective(this.element_);

            /* open the first file for edit */
            try {
                IWorkspace     workspace  =  ResourcesPlugin.getWorkspace();
                IProject       project    =  workspace.getRoot().getProject(name);
                // The first file path is resolved inside the project, and if it does not exist no
                // editor opens and result stays true.
                IFile          first      =  project.getFile(Constants.firstfile());
                if (first.exists()) {
                    // If there is no active window or page, the exception is caught below and
                    // turns result false.
                    IDE.openEditor(
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
                        first);
                }
            }
            catch (Exception e) {
                Log.error("cannot open project", e);
                // By this point the project and configuration already exist, but returning false
                // still keeps the wizard open.
                result = false;
            }
        }

        // Returning true lets the wizard close, while false leaves it open.
        return result;
    }

    


    /** SDK configuration */
    private Config                cfg_;

    /** IDE initial title */
    private String               title_;
    /** IDE configuration element */
    private IConfigurationElement element_;


    /** new project page */
    private WizardNewProjectCreationPage main_;
    /** target page */
    private Target target_;
    /** IO page */
    private IO io_;
}
