/*
 * Launch shortcut for the device configuration type, taking its id and name from the debugger's
 * Device launch class.
 */
package com.minetor.ide.view.launchers.shortcuts;

public class Device extends Abstract {

    @Override
    protected String getLaunchConfigurationTypeId() {
	return com.minetor.ide.debugger.launch.Device.ID();
    }

    @Override
    protected String getLaunchConfigurationTypeName() {
	return com.minetor.ide.debugger.launch.Device.NAME();
    }

}
