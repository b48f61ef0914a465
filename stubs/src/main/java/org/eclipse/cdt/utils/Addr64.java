// Stand-in for org.eclipse.cdt.utils.Addr64 (CDT utils), written from its callers.
package org.eclipse.cdt.utils;

import java.math.BigInteger;

import org.eclipse.cdt.core.IAddress;

/**
 * A 64-bit address; toString gives it as 0x-prefixed hex.
 */
public class Addr64 implements IAddress {
    private final BigInteger value_;

    /**
     * From "0x"-prefixed hex or decimal text, e.g. "0x20000000" or "536870912".
     */
    public Addr64(String address) {
        String text = address.trim();
        value_ = text.startsWith("0x") || text.startsWith("0X") ? new BigInteger(text.substring(2), 16)
                : new BigInteger(text);
    }

    public Addr64(BigInteger address) {
        value_ = address;
    }

    @Override
    public BigInteger getValue() {
        return value_;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Addr64 && value_.equals(((Addr64)other).value_);
    }

    @Override
    public int hashCode() {
        return value_.hashCode();
    }

    @Override
    public String toString() {
        return "0x" + value_.toString(16);
    }
}
