// Stand-in for org.eclipse.cdt.dsf.gdb.service.GDBMemory (CDT DSF-GDB), written from its callers.
package org.eclipse.cdt.dsf.gdb.service;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IMemory;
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
    public void initialize(final RequestMonitor rm) {
        super.initialize(new ImmediateRequestMonitor(rm) {
            @Override
            protected void handleSuccess() {
                register(new String[] { MIMemory.class.getName(), IMemory.class.getName(), IGDBMemory.class.getName(),
                        IGDBMemory2.class.getName(), GDBMemory.class.getName() }, new Hashtable<String, String>());
                rm.done();
            }
        });
    }

    @Override
    public int getAddressableSize(IMemoryDMContext context) {
        return 1;
    }
}
