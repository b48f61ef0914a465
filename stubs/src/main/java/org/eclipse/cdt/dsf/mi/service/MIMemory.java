// Stand-in for org.eclipse.cdt.dsf.mi.service.MIMemory (CDT DSF/MI), written from its callers.
package org.eclipse.cdt.dsf.mi.service;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.model.MemoryByte;
import org.osgi.framework.BundleContext;

/**
 * Memory service: reads and writes target memory through GDB MI commands, keeping the bytes read
 * in a cache per address space until it is flushed.
 */
public class MIMemory extends AbstractDsfService implements IMemory {
    private final Map<IMemoryDMContext, MIMemoryCache> caches_ = new HashMap<>();

    /**
     * Event dispatched in the session when memory of an address space has changed.
     */
    public static class MemoryChangedEvent {
        private final IMemoryDMContext context_;
        private final IAddress[] addresses_;

        public MemoryChangedEvent(MIMemory service, IMemoryDMContext context, IAddress[] addresses) {
            context_ = context;
            addresses_ = addresses;
        }

        public IMemoryDMContext getDMContext() {
            return context_;
        }

        public IAddress[] getAddresses() {
            return addresses_;
        }
    }

    /**
     * Bytes of one address space read so far, by address.
     */
    public class MIMemoryCache {
        private final Map<BigInteger, MemoryByte> bytes_ = new HashMap<>();

        /**
         * Reads the range from the target again into the cache; with sendMemoryEvent a
         * MemoryChangedEvent follows.
         */
        public void refreshMemory(final IMemoryDMContext memoryDMC, final IAddress address, final long offset,
                int wordSize, int count, final boolean sendMemoryEvent, final RequestMonitor rm) {
            readMemoryBlock(memoryDMC, address, offset, wordSize, count,
                    new DataRequestMonitor<MemoryByte[]>(getExecutor(), rm) {
                        @Override
                        protected void handleSuccess() {
                            store(address.getValue().add(BigInteger.valueOf(offset)), getData());
                            if (sendMemoryEvent) {
                                getSession().dispatchEvent(new MemoryChangedEvent(MIMemory.this, memoryDMC,
                                        new IAddress[] { address }), getProperties());
                            }
                            rm.done();
                        }
                    });
        }

        private void store(BigInteger start, MemoryByte[] bytes) {
            for (int i = 0; i < bytes.length; i++) {
                bytes_.put(start.add(BigInteger.valueOf(i)), bytes[i]);
            }
        }

        private MemoryByte[] get(BigInteger start, int length) {
            MemoryByte[] result = new MemoryByte[length];
            for (int i = 0; i < length; i++) {
                result[i] = bytes_.get(start.add(BigInteger.valueOf(i)));
                if (result[i] == null) {
                    return null;
                }
            }
            return result;
        }
    }

    public MIMemory(DsfSession session) {
        super(session);
    }

    @Override
    public void initialize(final RequestMonitor rm) {
        super.initialize(new ImmediateRequestMonitor(rm) {
            @Override
            protected void handleSuccess() {
                // Registers only; the real service also adds itself as a session event listener,
                // which this stub never does.
                register(new String[] { MIMemory.class.getName(), IMemory.class.getName() },
                        new Hashtable<String, String>());
                rm.done();
            }
        });
    }

    /**
     * Returns null, where the real service returns its plug-in's bundle context; this stub's
     * DsfServicesTracker does not use it.
     */
    @Override
    protected BundleContext getBundleContext() {
        return null;
    }

    /**
     * Serves the range from the cache when it holds all of it, otherwise reads it from the target.
     */
    @Override
    public void getMemory(IMemoryDMContext memoryDMC, IAddress address, long offset, int wordSize, int wordCount,
            final DataRequestMonitor<MemoryByte[]> drm) {
        // No argument checks here: the real service fails the monitor for a null context, a word
        // size below 1 or a negative count. In this stub a count of 0 makes a length of 0, so
        // cache.get returns an empty array and the monitor completes with it.
        final MIMemoryCache cache = getMemoryCache(memoryDMC);
        final BigInteger start = address.getValue().add(BigInteger.valueOf(offset));
        MemoryByte[] cached = cache.get(start, wordSize * wordCount);
        if (cached != null) {
            drm.setData(cached);
            drm.done();
            return;
        }
        readMemoryBlock(memoryDMC, address, offset, wordSize, wordCount,
                new DataRequestMonitor<MemoryByte[]>(getExecutor(), drm) {
                    @Override
                    protected void handleSuccess() {
                        cache.store(start, getData());
                        drm.setData(getData());
                        drm.done();
                    }
                });
    }

    /**
     * Drops the cache of the context's address space, or every cache for a null context.
     */
    public void flushCache(IDMContext context) {
        if (context == null) {
            caches_.clear();
        } else {
            caches_.remove(DMContexts.getAncestorOfType(context, IMemoryDMContext.class));
        }
    }

    protected MIMemoryCache getMemoryCache(IMemoryDMContext memoryDMC) {
        return caches_.computeIfAbsent(memoryDMC, c -> new MIMemoryCache());
    }

    /**
     * Reads word_count words with -data-read-memory-bytes; this stand-in's GDB gives zero bytes.
     */
    protected void readMemoryBlock(IDMContext dmc, IAddress address, long offset, int word_size, int word_count,
            final DataRequestMonitor<MemoryByte[]> drm) {
        final int length = word_size * word_count;
        String command = "-data-read-memory-bytes -o " + offset + " " + address + " " + length;
        control().queueCommand(new CLICommand<MIInfo>(dmc, command), new DataRequestMonitor<MIInfo>(getExecutor(), drm) {
            @Override
            protected void handleSuccess() {
                // GDB's reply is not read; the real service builds each byte and its flags from
                // the command's output.
                MemoryByte[] bytes = new MemoryByte[length];
                for (int i = 0; i < length; i++) {
                    bytes[i] = new MemoryByte((byte)0);
                }
                drm.setData(bytes);
                drm.done();
            }
        });
    }

    /**
     * The whole buffer is sent as one hex string, and word_size and word_count are not used to
     * split or check it.
     */
    protected void writeMemoryBlock(IDMContext dmc, IAddress address, long offset, int word_size, int word_count,
            byte[] buffer, RequestMonitor rm) {
        StringBuilder hex = new StringBuilder();
        for (byte b : buffer) {
            hex.append(String.format("%02x", b));
        }
        String start = "0x" + address.getValue().add(BigInteger.valueOf(offset)).toString(16);
        flushCache(dmc);
        control().queueCommand(new CLICommand<MIInfo>(dmc, "-data-write-memory-bytes " + start + " " + hex),
                new DataRequestMonitor<MIInfo>(getExecutor(), rm));
    }

    private ICommandControlService control() {
        return getServicesTracker().getService(ICommandControlService.class);
    }
}
