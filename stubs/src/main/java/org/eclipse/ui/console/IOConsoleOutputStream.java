// Stand-in for org.eclipse.ui.console.IOConsoleOutputStream (Eclipse console), written from its callers.
package org.eclipse.ui.console;

import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.swt.graphics.Color;

/** Writes to the host's standard output; colour and font style have no effect there. */
public class IOConsoleOutputStream extends OutputStream {
    private volatile boolean closed_;

    IOConsoleOutputStream() {
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (closed_) {
            throw new IOException("output stream is closed");
        }
        System.out.write(b, off, len);
    }

    @Override
    public void flush() {
        System.out.flush();
    }

    @Override
    public void close() {
        closed_ = true;
        flush();
    }

    public boolean isClosed() {
        return closed_;
    }

    public void setColor(Color color) {
        // plain text
    }

    public void setFontStyle(int style) {
        // plain text
    }
}
