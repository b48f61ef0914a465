/*
 * Obtains a DSF services tracker for a given string identifier.
 */
package com.minetor.ide.controller;

import org.eclipse.cdt.dsf.service.DsfServicesTracker;

public interface IDsfServicesTrackerObtainer {
	DsfServicesTracker obtain(String id);	
}
