// Stand-in for org.eclipse.cdt.dsf.gdb.service.IGDBProcesses (CDT DSF-GDB), written from its callers.
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.mi.service.IMIProcesses;

public interface IGDBProcesses extends IMIProcesses {
}
