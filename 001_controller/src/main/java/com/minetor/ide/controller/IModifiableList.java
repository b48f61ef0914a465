/*
 * Describes a list that takes items one at a time or in bulk, and can be cleared and refreshed.
 */
package com.minetor.ide.controller;

import java.util.Collection;

public interface IModifiableList<T> {
	public void add(T item);
	public void add(T[] list);
	public void add(Collection<T> list);
	public void clear();
	public void refresh();
}
