// Stand-in for org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConnection (CDT GDB JTAG), written from its callers.
package org.eclipse.cdt.debug.gdbjtag.core;

import java.util.Collection;

/**
 * A JTAG device (extension point org.eclipse.cdt.debug.gdbjtag.core.JTagDevice): adds the GDB
 * commands of each launch operation to a list.
 */
public interface IGDBJtagConnection {
    void doRemote(String connection, Collection<String> commands);

    void doLoadSymbol(String symbolFileName, String symbolOffset, Collection<String> commands);

    void doReset(Collection<String> commands);

    void doDelay(int delay, Collection<String> commands);

    void doHalt(Collection<String> commands);

    void doLoadImage(String imageFileName, String imageOffset, Collection<String> commands);

    void doStopAt(String stopAt, Collection<String> commands);

    void doContinue(Collection<String> commands);
}
