/*
 * Writes each chunk it gets to the project log, at a severity fixed when it is created. Paired
 * with Forwarder and ProcessReader, it turns a process's output stream into log entries, one per
 * chunk read.
 */
package com.minetor.ide.model.io;

import com.minetor.ide.logging.Log;

import java.lang.invoke.MethodHandles;

public class LogWriter implements IWriter {
  private Log.Severity severity_;

  private LogWriter() {
  }

  public static LogWriter factory(Log.Severity severity) {
    Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName());
    LogWriter result = new LogWriter();
    result.severity_ = severity;
    return result;
  }

  public void write(byte[] b, int off, int len) throws Exception {
    String data = new String(b, off, len);
    // A severity other than these four writes nothing.
    switch ( severity_ ) {
      case ERROR:
        Log.error(data);
        break;

      case WARNING:
        Log.warning(data);
        break;

      case INFO:
        Log.info(data);
        break;

      case DEBUG:
        Log.debug(data);
        break;
    }
  }
};
