/*
 * Launch shortcut for the simulator configuration type, taking its id and name from the debugger's
 * Simulator launch class.
 */
package com.minetor.ide.view.launchers.shortcuts;

public class Simulator extends Abstract {

    @Override
    protected String getLaunchConfigurationTypeId() {
	return com.minetor.ide.debugger.launch.Simulator.ID();
    }

    @Override
    protected String getLaunchConfigurationTypeName() {
	return com.minetor.ide.debugger.launch.Simulator.NAME();
    }


}
