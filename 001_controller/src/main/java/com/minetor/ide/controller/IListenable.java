/*
 * Lets a caller attach an SWT listener to an object.
 */
package com.minetor.ide.controller;

import org.eclipse.swt.widgets.Listener;

public interface IListenable {
	public void listener(Listener listener);
}
