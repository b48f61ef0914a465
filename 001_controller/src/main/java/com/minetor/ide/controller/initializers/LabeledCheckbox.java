package com.minetor.ide.controller.initializers;

import com.minetor.ide.controller.IValueInput;
import com.minetor.ide.logging.Log;

import java.lang.invoke.MethodHandles;

/**
 * Labeled checkbox initializer.
 */
public class LabeledCheckbox implements IInitializer
    {
    /**
     * Input data target.
     */
    private IValueInput<Boolean> input_;

    /**
     * Initial value.
     */
    private boolean value_;

    /**
     * Invisible constructor.
     */
    private LabeledCheckbox()
        {
        // NOP
        }

    /**
     * Creates an instance.
     * @param input input control
     * @param value initial value
     * @return instance
     */
    public static LabeledCheckbox factory(IValueInput<Boolean> input, boolean value)
        {
        // log creation
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());

        // create an instance
        LabeledCheckbox result = new LabeledCheckbox();
        result.input_ = input;
        result.value_ = value;

        // done
        return result;
        }

    /**
     * This always overwrites the control with the stored flag and always returns true. The flag is
     * boxed because the input takes a Boolean.
     */
    @Override
    public boolean initialize()
        {
        // log initialization
        Log.debug("initializing input to " + this.value_);

        // update the view
        this.input_.value(Boolean.valueOf(this.value_));

        // done
        return true;
        }
    }
