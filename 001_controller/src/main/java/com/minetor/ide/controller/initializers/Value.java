package com.minetor.ide.controller.initializers;

import com.minetor.ide.controller.IStringify;
import com.minetor.ide.controller.IValueInput;
import com.minetor.ide.logging.Log;

import java.lang.invoke.MethodHandles;

/**
 * Value data input initializer.
 * @param <T> value type
 */
public class Value<T> implements IInitializer
    {
    /**
     * Input data source.
     */
    private IValueInput<String> input_;

    /**
     * Stringifier.
     */
    private IStringify<T> stringifier_;

    /**
     * Initial value. Pass {@code null} to leave blank.
     */
    private T current_;

    /**
     * Default message to display. Pass {@code null}() to have none.
     */
    private String default_message_;

    /**
     * Invisible constructor.
     */
    private Value()
        {
        // NOP
        }

    /**
     * Creates an instance.
     * @param <T> value type
     * @param input data source
     * @param stringifier stringifier
     * @param current current value
     * @param default_message default message to display, pass {@code null}() to have none
     * @return instance
     */
    public static <T> Value<T> factory(IValueInput<String> input, IStringify<T> stringifier, T current,
            String default_message)
        {
        // log creation
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());

        // allocate
        Value<T> result = new Value<>();

        // initialize
        result.input_ = input;
        result.stringifier_ = stringifier;
        result.current_ = current;
        result.default_message_ = default_message;

        // done
        return result;
        }

    /**
     * A current value takes precedence over the default message. With both null the input keeps
     * whatever it held, since nothing is cleared. The method always returns true.
     */
    @Override
    public boolean initialize()
        {
        // The stringifier is only called with a non-null value.
        if (this.current_ != null)
            {
            // stringify current
            String value = this.stringifier_.stringify(this.current_);

            // log it
            Log.debug("initializing input to " + value);

            // set it on the source
            this.input_.value(value);
            }
        else if (this.default_message_ != null)
            {
            // log
            Log.debug("initializing input to " + this.default_message_);

            // set message on the source
            this.input_.value(this.default_message_);
            }

        // done
        return true;
        }
    }
