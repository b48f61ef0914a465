/*
 * Turns an object of type T into its string form.
 */
package com.minetor.ide.controller;

public interface IStringify<T> {
	public String stringify(T object);
}
