package com.minetor.ide.controller.initializers;

import com.minetor.ide.controller.IValueInput;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;

import java.lang.invoke.MethodHandles;

/**
 * Python command text input initializer.
 */
public class Python implements IInitializer
    {
    /**
     * Project configuration.
     */
    private Config cfg_;
    
    /**
     * Input data target.
     */
    private IValueInput<String> input_; 
    
    /**
     * Invisible constructor.
     */
    private Python()
        {
        //NOP
        }
    
    /**
     * Creates an instance.
     * @param cfg project configuration
     * @param input input data target
     * @return instance
     */
    public static Python factory(Config cfg, IValueInput<String> input)
        {
        //log creation
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());
        
        //create an instance
        Python result = new Python();
        result.cfg_ = cfg;
        result.input_ = input;
        
        //done
        return result;
        }

    /**
     * The value is read from the config when initialize runs, not when the instance is created,
     * and it is passed to the input unchanged.
     */
    @Override
    public boolean initialize()
        {
        //get initial value
        String value = this.cfg_.python();
        
        //log it
        Log.debug("set initial python value to: " + value);
        
        //set the value
        this.input_.value(value);
        
        //done
        return true;
        }
    }
