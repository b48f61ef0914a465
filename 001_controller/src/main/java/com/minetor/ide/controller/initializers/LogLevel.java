package com.minetor.ide.controller.initializers;

import com.minetor.ide.controller.IModifiableList;
import com.minetor.ide.controller.ISelectable;
import com.minetor.ide.logging.Log;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;

/**
 * Drop-down log level initializer.
 */
public class LogLevel implements IInitializer
    {
    /**
     * Log levels array.
     */
    private static final String[] levels_ = Arrays.stream(Log.Severity.class.getEnumConstants()).map( Enum::name ).toArray( String[]::new );
    
    /**
     * Map of level numbers.
     */    
    private static final ImmutableMap<String, Integer> map_;
    
    //map initialization
    static
        {
        //fill the map
        Map<String, Integer> levelMap = new HashMap<String, Integer>();
        // Indices follow the Severity declaration order, so each name maps to its position in
        // levels_. For example, the third constant maps to 2.
        int index = 0;
        for(String level : LogLevel.levels_)
            {
            //put to map
            levelMap.put(level, Integer.valueOf(index++));
            }
        
        //store the map
        map_ = Maps.immutable.withAll(levelMap);
        }
    
    /**
     * Choice data source.
     */
    private IModifiableList<String> input_;
    
    /**
     * Selection control.
     */
    private ISelectable select_;
    
    /**
     * Invisible constructor.
     */
    private LogLevel()
        {
        //NOP
        }
    
    /**
     * Creates an instance.
     * @param input input
     * @param select selection control
     * @return instance
     */
    public static LogLevel factory(IModifiableList<String> input, ISelectable select)
        {
        //log creation
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());
        
        //prepare the instance
        LogLevel result = new LogLevel();
        result.input_ = input;
        result.select_ = select;
        
        //log detected levels
        Log.debug("detected log levels: " + Arrays.toString(levels_));
        
        //done
        return result;
        }
    
    /**
     * The selection index is valid only because the list is filled from levels_ in the same order
     * as the map. The lookup can't miss, since every Severity constant is in the map.
     */
    @Override
    public boolean initialize()
        {
        //fill input list
        this.input_.clear();
        for(String value : LogLevel.levels_)
            this.input_.add(value);
        // The list is refreshed with the new entries before the selection index is set.
        this.input_.refresh();
        
        //select pre-selected level
        this.select_.index(LogLevel.map_.get(Log.severity().name()).intValue());
        
        //done
        return true;
        }
    }
