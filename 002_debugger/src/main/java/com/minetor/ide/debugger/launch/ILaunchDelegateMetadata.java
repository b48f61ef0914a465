/*
 * Declares the id and display-name pair that a launch delegate reports.
 */
package com.minetor.ide.debugger.launch;

public interface ILaunchDelegateMetadata {
    String   id();
    String name();
}
