// Stand-in for org.eclipse.cdt.dsf.gdb.service.GDBMemory (CDT DSF-GDB), written from its callers.
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.mi.service.MIMemory;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * The GDB memory service; the targets here are byte addressed.
 */
public class GDBMemory extends MIMemory implements IGDBMemory2 {
    public GDBMemory(DsfSession session) {
        super(session);
    }

    @Override
    public int getAddressableSize(IMemoryDMContext context) {
        return 1;
    }
}
