/*
 * Builds a part's SWT controls and returns their composite.
 */
package com.minetor.ide.view;

import org.eclipse.swt.widgets.Composite;

public interface ICompositor
{
	Composite compose();
}
