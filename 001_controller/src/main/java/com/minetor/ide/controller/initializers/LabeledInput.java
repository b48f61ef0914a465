package com.minetor.ide.controller.initializers;

import com.minetor.ide.controller.IModifiableList;
import com.minetor.ide.controller.IStringify;
import com.minetor.ide.controller.IValueInput;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Storage;

import java.lang.invoke.MethodHandles;

/**
 * Labeled data input initializer. The choices will require refresh.
 * @param <T> SDK implementation type
 */
public class LabeledInput<T> implements IInitializer
    {
    /**
     * Input data target.
     */
    private IValueInput<String> input_;

    /**
     * Choices data source.
     */
    private IModifiableList<String> choices_;

    /**
     * Implementation stringifier.
     */
    private IStringify<T> stringifier_;

    /**
     * Initial value. Pass {@code null} to leave blank.
     */
    private T current_;

    /**
     * Choices to show.
     */
    private Storage<T> all_;

    /**
     * Default message to display. Pass {@code null}() to have none.
     */
    private String default_message_;

    /**
     * Invisible constructor.
     */
    private LabeledInput()
        {
        // NOP
        }

    /**
     * Creates an instance.
     * @param <T> SDK implementation type
     * @param input labeled input
     * @param choices choice storage
     * @param stringifier stringifier
     * @param current initial selection
     * @param all choices storage
     * @param default_message default message to display, pass {@code null}() to make none
     * @return instance
     */
    public static <T> LabeledInput<T> factory(IValueInput<String> input, IModifiableList<String> choices,
            IStringify<T> stringifier, T current, Storage<T> all, String default_message)
        {
        // log creation
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());

        // initialize
        LabeledInput<T> result = new LabeledInput<>();
        result.input_ = input;
        result.choices_ = choices;
        result.stringifier_ = stringifier;
        result.current_ = current;
        result.all_ = all;
        result.default_message_ = default_message;

        // done
        return result;
        }

    /**
     * The choices are cleared and refilled but not refreshed here, so the caller must refresh
     * them. The input is set to the stringified current value whether or not it is among the
     * choices; a null current value leaves the input blank.
     */
    @Override
    public boolean initialize()
        {
        // clear the choices
        this.choices_.clear();

        // add default message if given
        if(this.default_message_ != null)
            {
            Log.debug("adding default message to list: " + this.default_message_);
            // The default message is added ahead of all choices, so it is the first entry.
            this.choices_.add(this.default_message_);
            }
        
        // add choices
        for (T instance : this.all_.get())
            {
            // stringify choice
            String value = this.stringifier_.stringify(instance);

            // log
            Log.debug("adding value to list: " + value);

            // add to choices view
            this.choices_.add(this.stringifier_.stringify(instance));
            }

        if (this.current_ != null)
            {
            // stringify selection
            String value = this.stringifier_.stringify(this.current_);

            // log initialization
            Log.debug("initializing input to " + value);

            // update the view
            this.input_.value(value);
            }

        // done
        return true;
        }
    }
