/*
 * Checks an arbitrary object and reports through a boolean whether it passes.
 */
package com.minetor.ide.controller;

public interface IValidator {
	public boolean validate(Object object);
}
