// Stand-in for org.eclipse.cdt.dsf.gdb.service.IGDBMemory (CDT DSF-GDB), written from its callers.
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.debug.service.IMemory;

public interface IGDBMemory extends IMemory {
}
