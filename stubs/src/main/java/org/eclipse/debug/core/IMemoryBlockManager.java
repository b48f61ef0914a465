// Stand-in for org.eclipse.debug.core.IMemoryBlockManager (Eclipse debug), written from its callers.
package org.eclipse.debug.core;

import org.eclipse.debug.core.model.IMemoryBlock;

public interface IMemoryBlockManager {
    void addMemoryBlocks(IMemoryBlock[] memoryBlocks);

    void removeMemoryBlocks(IMemoryBlock[] memoryBlocks);

    IMemoryBlock[] getMemoryBlocks();
}
