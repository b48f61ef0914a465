/*
 * Copies text from an IReader to an IWriter until the reader returns null. run() blocks on each
 * read, so a caller usually gives it its own thread. An exception from either end ends the loop,
 * is logged, and the method returns.
 */
package com.minetor.ide.model.io;

import com.minetor.ide.logging.Log;

public class Forwarder implements Runnable {
  private static final Integer OFFSET_ = 0;

  private String name_;
  private IWriter writer_;
  private IReader reader_;

  private Forwarder() {
  }

  public static Forwarder factory(String name, IWriter writer, IReader reader) {
    Forwarder result = new Forwarder();
    result.name_ = name;
    result.writer_ = writer;
    result.reader_ = reader;

    return result;
  }

  public void run() {
    try {
      while (true) {
        String data = reader_.read();
        if ( null == data ) {
          Log.info("I/O forwarder (" + name_ + ") encounttered EOF");
          break;
        }

        // getBytes uses the default charset, the same one the writers use to decode with new
        // String, so the text survives the round trip.
        byte[] bytes = data.getBytes();
        writer_.write(bytes, OFFSET_, bytes.length);
      }
    } catch (Exception e) {
      Log.error("exception in handler I/O Forwarder: " + name_, e);
    }
    Log.debug("quitting " + name_);
  }
}
