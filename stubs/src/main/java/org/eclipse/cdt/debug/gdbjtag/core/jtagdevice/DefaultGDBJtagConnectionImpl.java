// Stand-in for org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.DefaultGDBJtagConnectionImpl (CDT GDB JTAG), written from its callers.
package org.eclipse.cdt.debug.gdbjtag.core.jtagdevice;

import java.util.Collection;

import org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConnection;

/**
 * Generic JTAG device: plain GDB commands, the board operations as monitor commands.
 */
public class DefaultGDBJtagConnectionImpl implements IGDBJtagConnection {
    protected void addCmd(Collection<String> commands, String cmd) {
        commands.add(cmd);
    }

    @Override
    public void doRemote(String connection, Collection<String> commands) {
        addCmd(commands, "target remote " + connection);
    }

    @Override
    public void doLoadSymbol(String symbolFileName, String symbolOffset, Collection<String> commands) {
        // A null offset throws here, where CDT treats it as empty; CDT also quotes file names
        // containing spaces, which this stub passes unchanged.
        addCmd(commands, symbolOffset.isEmpty() ? "symbol-file " + symbolFileName
                : "add-symbol-file " + symbolFileName + " " + symbolOffset);
    }

    @Override
    public void doReset(Collection<String> commands) {
        addCmd(commands, "monitor reset");
    }

    /**
     * The delay is in seconds; the command takes milliseconds.
     */
    @Override
    public void doDelay(int delay, Collection<String> commands) {
        addCmd(commands, "monitor delay " + delay * 1000);
    }

    @Override
    public void doHalt(Collection<String> commands) {
        addCmd(commands, "monitor halt");
    }

    @Override
    public void doLoadImage(String imageFileName, String imageOffset, Collection<String> commands) {
        // The image file name is not quoted either, and a null offset throws.
        addCmd(commands, imageOffset.isEmpty() ? "load " + imageFileName : "load " + imageFileName + " " + imageOffset);
    }

    @Override
    public void doStopAt(String stopAt, Collection<String> commands) {
        addCmd(commands, "tbreak " + stopAt);
    }

    @Override
    public void doContinue(Collection<String> commands) {
        addCmd(commands, "continue");
    }
}
