// Stand-in for org.eclipse.cdt.dsf.debug.model.DsfMemoryBlock (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.debug.model;

import java.math.BigInteger;
import java.util.concurrent.CompletableFuture;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IMemory.IMemoryDMContext;
import org.eclipse.cdt.dsf.mi.service.MIMemory.MemoryChangedEvent;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.utils.Addr64;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.MemoryByte;

/**
 * A range of target memory as a memory view shows it: its bytes are read through the session's
 * memory service and kept until clearCache(); a memory change in its address space clears them and
 * fires a CHANGE (CONTENT) debug event.
 */
public class DsfMemoryBlock implements IMemoryBlock {
    private final DsfSession session_;
    private final IMemoryDMContext context_;
    private final BigInteger address_;
    private final long length_;
    private byte[] bytes_;

    /**
     * The CDT class is created by its memory block retrieval with further arguments, such as an
     * expression and a word size. This stub instead takes the session, context, address and length
     * directly.
     */
    public DsfMemoryBlock(DsfSession session, IMemoryDMContext context, BigInteger address, long length) {
        session_ = session;
        context_ = context;
        address_ = address;
        length_ = length;
        session.addServiceEventListener(this, null);
    }

    /**
     * Reads through the memory service on the session executor; not to be called on it.
     */
    @Override
    public synchronized byte[] getBytes() throws DebugException {
        if (bytes_ == null) {
            CompletableFuture<MemoryByte[]> result = new CompletableFuture<>();
            session_.getExecutor().execute(() -> {
                try {
                    IMemory memory = new DsfServicesTracker(null, session_.getId()).getService(IMemory.class);
                    memory.getMemory(context_, new Addr64(address_), 0, 1, (int)length_,
                            new DataRequestMonitor<MemoryByte[]>(session_.getExecutor(), null) {
                                @Override
                                protected void handleCompleted() {
                                    result.complete(isSuccess() ? getData() : null);
                                }
                            });
                } catch (RuntimeException e) {
                    result.complete(null);
                }
            });
            MemoryByte[] bytes = result.join();
            if (bytes == null) {
                throw new DebugException(Status.error("cannot read memory at 0x" + address_.toString(16)));
            }
            bytes_ = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                bytes_[i] = bytes[i].getValue();
            }
        }
        return bytes_;
    }

    public synchronized void clearCache() {
        bytes_ = null;
    }

    public void handleMemoryChange(BigInteger address) {
        DebugPlugin.getDefault().fireDebugEventSet(
                new DebugEvent[] { new DebugEvent(this, DebugEvent.CHANGE, DebugEvent.CONTENT) });
    }

    @DsfServiceEventHandler
    public void eventDispatched(MemoryChangedEvent event) {
        if (context_.equals(event.getDMContext())) {
            clearCache();
            handleMemoryChange(event.getAddresses()[0].getValue());
        }
    }
}
