// Stand-in for org.eclipse.cdt.dsf.gdb.service.IGDBMemory2 (CDT DSF-GDB), written from its callers.
package org.eclipse.cdt.dsf.gdb.service;

public interface IGDBMemory2 extends IGDBMemory {
    /**
     * Bytes per addressable unit of the address space.
     */
    int getAddressableSize(IMemoryDMContext context);
}
