/*
 * Supplies the launch-delegate id and display name for device launches. Both are read from the
 * debugger plugin's properties, and each lookup is logged. The static and instance accessors read
 * the same two keys, so they agree while the properties stay unchanged. All launching behaviour is
 * inherited from Launcher.
 */
package com.minetor.ide.debugger.launch;

import com.minetor.ide.debugger.Activator;
import com.minetor.ide.logging.Log;

public class Device extends Launcher implements ILaunchDelegateMetadata {
    
    private static final String TYPE_ID_PROPERTY = "ide.property.plugin.debugger.launch.device.type";
    private static final String    NAME_PROPERTY = "ide.property.plugin.debugger.launch.device";
    
    /**
     * Static counterpart of id(), so callers can get the id without an instance.
     */
    public static String ID() {
    	String result = Activator.getProperties().getString(TYPE_ID_PROPERTY);
    	Log.debug("return id (static): " + result);
    	
    	return result;
    }
    public static String NAME() {
    	String result = Activator.getProperties().getString(NAME_PROPERTY);
    	Log.debug("return name (static): " + result);
    	
	    return result;
    }		
    
    /**
     * Re-reads the property on each call instead of caching it.
     */
    @Override
    public String   id() {
    	String result = Activator.getProperties().getString(TYPE_ID_PROPERTY);
    	Log.debug("return id: " + result);
    	
    	return result;
    }
    @Override
    public String name() { 
    	String result = Activator.getProperties().getString(NAME_PROPERTY);
	    Log.debug("return name: " + result);
    	
	    return result;
    }
}
