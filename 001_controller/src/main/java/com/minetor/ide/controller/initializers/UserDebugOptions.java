package com.minetor.ide.controller.initializers;

import com.minetor.ide.controller.IValueInput;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;

import java.lang.invoke.MethodHandles;

/**
 * User debug options command text input initializer.
 */
public class UserDebugOptions implements IInitializer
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
    private UserDebugOptions()
        {
        // NOP
        }

    /**
     * Creates an instance.
     * @param cfg project configuration
     * @param input input data target
     * @return instance
     */
    public static UserDebugOptions factory(Config cfg, IValueInput<String> input)
        {
        // log creation
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());

        // create an instance
        UserDebugOptions result = new UserDebugOptions();
        result.cfg_ = cfg;
        result.input_ = input;

        // done
        return result;
        }

    /**
     * The options are read from the config when initialize runs, not in factory, and passed to the
     * input without any change or check. The method always returns true.
     */
    @Override
    public boolean initialize()
        {
        // get initial value
        String value = this.cfg_.userDebugOptions();

        // log it
        Log.debug("set initial user debug options value to: " + value);

        // set the value
        this.input_.value(value);

        // done
        return true;
        }
    }
