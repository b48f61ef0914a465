// Stand-in for org.eclipse.debug.core.model.IMemoryBlock (Eclipse debug), written from its callers.
package org.eclipse.debug.core.model;

import org.eclipse.debug.core.DebugException;

public interface IMemoryBlock {
    byte[] getBytes() throws DebugException;
}
