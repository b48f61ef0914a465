/*
 * Reads a Process's stdout or stderr in chunks of at most 1024 bytes and decodes each with the
 * default charset. A 1500-byte burst therefore comes back as at least two chunks, the first no
 * longer than 1024. End of stream is reported as null.
 */
package com.minetor.ide.model.io;

import com.minetor.ide.logging.Log;

import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.Arrays;

public class ProcessReader implements IReader {
  private static final Integer SIZE_ = 1024;

  private InputStream stream_;
  private byte[] buffer_ = null;

  private ProcessReader() {
  }

  public static ProcessReader factory(Process process, Stream stream) {
    Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName());
    ProcessReader result = new ProcessReader();
    // The default branch is for any other enum value and falls back to stdout.
    switch ( stream ) {
      case STDOUT:
        result.stream_ = process.getInputStream();
        break;

      case STDERR:
        result.stream_ = process.getErrorStream();
        break;

      default:
        result.stream_ = process.getInputStream();
    }

    result.buffer_ = new byte[SIZE_];
    return result;
  }

  public String read() throws Exception {
    String result = null;

    // Only the first "bytes" bytes are decoded, so what the zero fill leaves behind never reaches
    // the result.
    Arrays.fill(buffer_, (byte)0);
    int bytes = stream_.read(buffer_);
    // read returns -1 at end of stream and blocks until data arrives otherwise; with a non-empty
    // buffer, zero or less therefore means end of input.
    if ( bytes > 0 )
      result = new String(buffer_, 0, bytes);

    return result;
  }

  public enum Stream {
    STDOUT, STDERR
  };
};
