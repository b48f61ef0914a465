package com.minetor.ide.controller.initializers;

import com.minetor.ide.controller.IModifiableList;
import com.minetor.ide.controller.IStringify;
import com.minetor.ide.controller.IValueInput;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Storage;

import java.lang.invoke.MethodHandles;

/**
 * Labeled linker script data input initializer. The choices will require refresh.
 */
public class LinkerScript implements IInitializer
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
    private IStringify<com.minetor.ide.model.LinkerScript.Implementation> stringifier_;
    
    /**
     * Initial value. Pass {@code null} to leave blank.
     */
    private com.minetor.ide.model.LinkerScript.Implementation current_;
    
    /**
     * Choices to show.
     */
    private Storage<com.minetor.ide.model.LinkerScript.Implementation> all_;
    
    /**
     * Default message to display. Pass {@code null}() to have none.
     */
    private String default_message_;
    
    /**
     * Invisible constructor.
     */
    private LinkerScript()
        {
        //NOP
        }
    
    /**
     * Creates an instance.
     * @param input labeled input
     * @param choices choice storage
     * @param stringifier stringifier
     * @param current initial selection
     * @param all choices storage
     * @param default_message default message to display, pass {@code null}() to make none
     * @return instance
     */
    public static LinkerScript factory(IValueInput<String> input, IModifiableList<String> choices, IStringify<com.minetor.ide.model.LinkerScript.Implementation> stringifier, com.minetor.ide.model.LinkerScript.Implementation current , Storage<com.minetor.ide.model.LinkerScript.Implementation> all, String default_message)
        {
        //log creation
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());
        
        //allocate
        LinkerScript result = new LinkerScript();
        
        //initialize
        result.input_ = input;
        result.choices_ = choices;
        result.stringifier_ = stringifier;
        result.current_ = current;
        result.all_ = all;
        result.default_message_ = default_message;
        
        //done
        return result;
        }
    
    /**
     * Works like LabeledInput, but the selection is current_.path() instead of the stringifier's
     * output. The input matches a listed choice only when the stringifier yields that path.
     */
    @Override
    public boolean initialize()
        {
        //simply add items to the list
        //clear
        this.choices_.clear();
        
        //add default message if set
        if(this.default_message_ != null)
            {
            // The default message goes first, ahead of all linker script choices.
            Log.debug("adding default message to list: " + this.default_message_);
            // The choices are not refreshed here, so the caller must refresh them after
            // initialize.
            this.choices_.add(this.default_message_);
            }
        
        //fill it
        for(com.minetor.ide.model.LinkerScript.Implementation instance : this.all_.get())
            {
            //stringify value
            String value = this.stringifier_.stringify(instance);
            
            //log it
            Log.debug("adding value to list: " + value);
            
            //add stringified item
            this.choices_.add(this.stringifier_.stringify(instance));
            }

        if(this.current_ != null)   //else leave the input blank
            {
            //stringify initial selection
            String value = this.current_.path();
            
            //log it
            Log.debug("initializing input to " + value);
            
            //update control
            this.input_.value(value);
            }
        
        //done
        return true;
        }
    }
