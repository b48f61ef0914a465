package com.minetor.ide.controller.initializers;

import com.minetor.ide.controller.IModifiableList;
import com.minetor.ide.controller.IStringify;
import com.minetor.ide.logging.Log;

import java.lang.invoke.MethodHandles;

/**
 * Architecture data input initializer.
 * @param <T> SDK implementation type
 */
public class Arch<T> implements IInitializer
    {
    /**
     * Input data source.
     */
    private IModifiableList<String> input_;

    /**
     * Implementation stringifier.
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
    private Arch()
        {
        // NOP
        }

    /**
     * Creates an instance.
     * @param <T> SDK implementation type
     * @param input data source
     * @param stringifier stringifier
     * @param current current value
     * @param default_message default message to display, pass {@code null}() to have none
     * @return instance
     */
    public static <T> Arch<T> factory(IModifiableList<String> input, IStringify<T> stringifier, T current,
            String default_message)
        {
        // log creation
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());

        // allocate
        Arch<T> result = new Arch<>();

        // initialize
        result.input_ = input;
        result.stringifier_ = stringifier;
        result.current_ = current;
        result.default_message_ = default_message;

        // done
        return result;
        }

    /**
     * A current value takes precedence over the default message. Either one replaces the whole
     * list with a single entry. With both null the list is left as it was. The method always
     * returns true.
     */
    @Override
    public boolean initialize()
        {
        if(this.current_ != null)
            {
            //stringify current
            String value = this.stringifier_.stringify(this.current_);
            
            //log it
            Log.debug("initializing input to " + value);
            
            //set it on the source
            this.input_.clear();
            this.input_.add(value);
            // The refresh comes after the add, so the view shows the replaced entry.
            this.input_.refresh();
            }
        else if(this.default_message_ != null)
            {
            //log
            Log.debug("initializing input to " + this.default_message_);

            //set message on the source
            this.input_.clear();
            // The default message becomes the only entry when there is no current value.
            this.input_.add(this.default_message_);
            this.input_.refresh();
            }
        
        //done
        return true;
        }
    }
