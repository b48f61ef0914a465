/*
 * Builds the reset command and its console. command() returns the make executable from the
 * project's SDK toolchain, or plain "make" if that lookup fails, followed by the reset target read
 * from the plugin properties. create() and validate() share the ID_ property: consoles are created
 * under that name, and only a Generic console with that exact name is accepted.
 */
package com.minetor.ide.controller.handlers;

import com.minetor.ide.branding.Icons;
import com.minetor.ide.controller.Activator;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Toolchain;
import com.minetor.ide.model.consoles.Generic;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.console.IOConsole;

/**
 * Reset command abstraction.
 */
public class Reset extends Abstract
    {
    /**
     * Reset command target property identifier.
     */
    private static final String TARGET_ = "ide.property.plugin.model.project.make.reset";
    
    /**
     * Project run console identifier.
     */
    private static final String ID_ = "ide.property.plugin.controller.handlers.console.reset";
    
    /**
     * The list always has two entries, executable then target; the target is appended even when
     * the config lookup failed.
     */
    @Override
    public List<String> command(IProject project)
        {
        //prepare result
        List<String> result = new ArrayList<>();
        
        // Any exception from reading the config or the toolchain falls back to "make", which must
        // then be found on the process path.
        try
            {            
            //get config
            Config cfg = Config.factory(project, false);

            //add make executable
            result.add(cfg.toolchain().component(Toolchain.Components.MAKE));
            }
        catch(Exception exc)
            {
            //log it
            Log.error("can't get projet's SDK config, try backup: make", exc);
            
            //and add make backup
            result.add("make");
            }
        
        //add target
        result.add(Activator.getProperties().getString(TARGET_));
        
        //log it
        Log.debug("executing: " + result);
        
        //done
        return result;
        }

    @Override
    public IOConsole create()
        {
        //craete the console
        IOConsole result = Generic.factory(Activator.getProperties().getString(ID_), Icons.get(Icons.Image.RESET));
        
        //done
        return result;
        }

    /**
     * The type check runs first, so getName is only compared on Generic consoles.
     */
    @Override
    public boolean validate(IOConsole console)
        {
        //prepare result
        boolean result = console instanceof Generic;
        
        //check name
        if(result) result = console.getName().equals(Activator.getProperties().getString(ID_));
        
        //done
        return result;
        }
    }
