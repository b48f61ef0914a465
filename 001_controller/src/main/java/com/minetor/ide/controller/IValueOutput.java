/*
 * Supplies a value of type T to a caller on request.
 */
package com.minetor.ide.controller;

public interface IValueOutput<T> {
	public T value();
}
