/*
 * Declares the session service that tracks the selected execution context and supplies the debug
 * server's port.
 */
package com.minetor.ide.debugger.focus;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface IFocus extends IDsfService {
	public void context(IDMContext context);
	public IMIExecutionDMContext context();
	String debugport();
}
