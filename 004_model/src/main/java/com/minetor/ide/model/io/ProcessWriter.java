/*
 * Sends text to a Process's stdin. It wraps the stream in a buffered writer that uses the default
 * charset. Each write becomes one line and is flushed straight away.
 */
package com.minetor.ide.model.io;

import com.minetor.ide.logging.Log;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.invoke.MethodHandles;

public class ProcessWriter implements IWriter {
  private BufferedWriter bw_;

  private ProcessWriter() {
  }

  public static ProcessWriter factory(Process process) {
    Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName());
    ProcessWriter result = new ProcessWriter();
    OutputStream os = process.getOutputStream();
    OutputStreamWriter osw = new OutputStreamWriter(os);
    result.bw_ = new BufferedWriter(osw);

    return result;
  }

  public void write(byte[] b, int off, int len) throws Exception {
    String data = new String(b, off, len);

    bw_.write(data);
    // Each call ends its own line: the chunk "ab" is sent as "ab" followed by the system line
    // separator.
    bw_.newLine();
    // Without the flush the text would stay in the buffer until it filled, and the process would
    // not receive it.
    bw_.flush();
  }
};
