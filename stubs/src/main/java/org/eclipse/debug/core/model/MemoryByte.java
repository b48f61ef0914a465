// Stand-in for org.eclipse.debug.core.model.MemoryByte (Eclipse debug), written from its callers.
package org.eclipse.debug.core.model;

public class MemoryByte {
    private final byte value_;

    public MemoryByte(byte value) {
        value_ = value;
    }

    public byte getValue() {
        return value_;
    }
}
