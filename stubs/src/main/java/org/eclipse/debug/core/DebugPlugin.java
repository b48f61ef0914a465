// Stand-in for org.eclipse.debug.core.DebugPlugin (Eclipse debug), written from its callers.
package org.eclipse.debug.core;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.RuntimeProcess;

/**
 * The debug core: launch manager and memory block manager.
 */
public class DebugPlugin {
    private static final DebugPlugin default_ = new DebugPlugin();

    private final LaunchManager launchManager_ = new LaunchManager();
    private final List<IMemoryBlock> memoryBlocks_ = new CopyOnWriteArrayList<>();
    private final IMemoryBlockManager memoryBlockManager_ = new IMemoryBlockManager() {
        @Override
        public void addMemoryBlocks(IMemoryBlock[] memoryBlocks) {
            memoryBlocks_.addAll(Arrays.asList(memoryBlocks));
        }

        @Override
        public void removeMemoryBlocks(IMemoryBlock[] memoryBlocks) {
            memoryBlocks_.removeAll(Arrays.asList(memoryBlocks));
        }

        @Override
        public IMemoryBlock[] getMemoryBlocks() {
            return memoryBlocks_.toArray(new IMemoryBlock[0]);
        }
    };

    public static DebugPlugin getDefault() {
        return default_;
    }

    public ILaunchManager getLaunchManager() {
        return launchManager_;
    }

    public IMemoryBlockManager getMemoryBlockManager() {
        return memoryBlockManager_;
    }

    /**
     * Nothing in this host listens to debug events, so they go nowhere.
     */
    public void fireDebugEventSet(DebugEvent[] events) {
    }

    /**
     * Wraps a started system process as the launch's process, labelled for the console.
     */
    public static IProcess newProcess(ILaunch launch, Process process, String label) {
        return new RuntimeProcess(launch, process, label);
    }
}
