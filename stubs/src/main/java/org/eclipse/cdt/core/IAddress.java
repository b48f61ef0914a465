// Stand-in for org.eclipse.cdt.core.IAddress (CDT core), written from its callers.
package org.eclipse.cdt.core;

import java.math.BigInteger;

public interface IAddress {
    BigInteger getValue();
}
