/*
 * Exposes a selection index that can be read or set, plus an item count.
 */
package com.minetor.ide.controller;

public interface ISelectable {
	public int index();
	
	public void index(int value);
	
	public int items();
}
