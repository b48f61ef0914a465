package com.minetor.ide.controller.handlers;

import com.minetor.ide.branding.Icons;
import com.minetor.ide.controller.Activator;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.consoles.IContext;
import com.minetor.ide.model.consoles.IContextObtainer;
import com.minetor.ide.model.io.Forwarder;
import com.minetor.ide.model.tools.ITool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsolePageParticipant;
import org.eclipse.ui.console.IOConsole;
import org.eclipse.ui.part.IPageBookViewPage;

/**
 * Terminal commands abstraction.
 */
public class Terminal extends Abstract implements IConsolePageParticipant
    {
    /**
     * Terminal command target property identifier.
     */
    private static final String TARGET_ = "ide.property.plugin.model.project.make.terminal";

    /**
     * Project terminal console identifier.
     */
    private static final String ID_ = "ide.property.plugin.controller.handlers.console.terminal";

    /**
     * Stop action label.
     */
    private static final String STOP_ = Terminal.ID_ + ".stop";

    /**
     * Terminal page stop action.
     */
    private Action stop_ = null;

    /**
     * The command normally comes from the configured terminal tool. Only when the SDK config can't
     * be loaded does it fall back to "make" plus the terminal target.
     */
    @Override
    public List<String> command(IProject project)
        {
        // get the configuration
        Config cfg = null;

        // prepare result
        List<String> result = null;

        // try to get project's SDK config
        try
            {
            // Only config loading is guarded. Exceptions from the tool lookup or from building the
            // tool's command reach the caller.
            cfg = Config.factory(project, false);
            }
        catch (Exception exc)
            {
            // log it
            Log.error("can't get project's SDK config, return backup", exc);

            // prepare backup
            List<String> backup = new ArrayList<>();

            // add backup make
            backup.add("make");

            // add targetbackup
            backup.add(Activator.getProperties().getString(Terminal.TARGET_));

            // log command
            Log.debug("executing: " + backup);

            // return backup
            return backup;
            }

        // get the tool and command
        result = cfg.tool(ITool.Type.TERMINAL).command(cfg);

        // log command
        Log.debug("executing: " + result);

        // done
        return result;
        }

    /**
     * Creates console.
     * @return console
     */
    @Override
    public IOConsole create()
        {
        // create the console
        IOConsole result = com.minetor.ide.model.consoles.Terminal.factory(
                Activator.getProperties().getString(Terminal.ID_), Icons.get(Icons.Image.TERMINAL));

        // done
        return result;
        }

    /**
     * Console validator.
     * @param console console
     * @return validation result
     */
    private boolean validate(IConsole console)
        {
        // prepare result
        boolean result = console instanceof com.minetor.ide.model.consoles.Terminal;

        // check name
        if (result)
            result = console.getName().equals(Activator.getProperties().getString(Terminal.ID_));

        // done
        return result;
        }

    /**
     * Delegates to the private overload, which init reuses with the console type it receives as a
     * page participant.
     */
    @Override
    public boolean validate(IOConsole console)
        {
        // validate
        return this.validate((IConsole) console);
        }

    /**
     * The forwarder is handed to the pool as is, so it runs alongside the other workers of that
     * pool.
     */
    @Override
    public void input(ExecutorService pool, Forwarder forwarder)
        {
        // simply use the worker
        pool.execute(forwarder);
        }

    @Override
    public <T> T getAdapter(Class<T> adapter)
        {
        // no adapter here
        return null;
        }

    /**
     * A console that fails validation only logs a warning, and the stop action is still added to
     * the toolbar.
     */
    @Override
    public void init(IPageBookViewPage page, IConsole console)
        {
        // validate console
        if (!this.validate(console))
            Log.warning("bad console given to page participant: " + console);

        // create the stop action
        IToolBarManager manager = page.getSite().getActionBars().getToolBarManager();
        this.stop_ = new Action(Activator.getProperties().getString(Terminal.STOP_),
                Icons.get(Icons.Image.STOP))
            {
                @Override
                public void run()
                    {
                    // The cast happens when the action runs, not in init. A console that is not an
                    // IContextObtainer fails only when stop is pressed.
                    IContextObtainer obtainer = (IContextObtainer) console;
                    IContext context = obtainer.context();
                    Process process = context.process();
                    // The process is null when nothing runs, for example after Status has cleared
                    // it. Stopping then does nothing.
                    if (process != null)
                        {
                        // Once the process is destroyed, waitFor in Status returns, and Status
                        // reports the exit status and clears the process.
                        process.destroy();
                        Log.info("stopping serial port terminal");
                        }
                    }
            };
        
        // add to the toolbar
        manager.appendToGroup(IConsoleConstants.LAUNCH_GROUP, this.stop_);
        }

    @Override
    public void activated()
        {
        // nothing here
        }

    @Override
    public void deactivated()
        {
        // nothing here
        }

    /**
     * Closing the page runs the stop action, so a running terminal process is destroyed. If init
     * never ran, stop_ is null and nothing happens.
     */
    @Override
    public void dispose()
        {
        // terminate a running process
        if (this.stop_ != null)
            this.stop_.run();
        }
    }
