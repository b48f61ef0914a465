/*
 * Updates a view from a string list model, with or without a filter string.
 */
package com.minetor.ide.controller;

public interface IViewUpdater {
	public void update(IModifiableList<String> model);
	
	public void update(IModifiableList<String> model, String filter);
}
