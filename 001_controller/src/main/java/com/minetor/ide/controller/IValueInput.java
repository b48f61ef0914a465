/*
 * Accepts a value of type T handed in by a caller.
 */
package com.minetor.ide.controller;

public interface IValueInput<T> {
	public void value(T value);
}
