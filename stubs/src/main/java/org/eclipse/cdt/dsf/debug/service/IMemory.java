// Stand-in for org.eclipse.cdt.dsf.debug.service.IMemory (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.debug.core.model.MemoryByte;

public interface IMemory extends IDsfService {
    /**
     * Context of one address space.
     */
    public interface IMemoryDMContext extends IDMContext {
    }

    void getMemory(IMemoryDMContext memoryDMC, IAddress address, long offset, int wordSize, int wordCount,
            DataRequestMonitor<MemoryByte[]> drm);
}
