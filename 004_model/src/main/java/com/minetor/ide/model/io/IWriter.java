/*
 * Sink for a range of bytes given as array, offset and length.
 */
package com.minetor.ide.model.io;

public interface IWriter {
  public void write(byte[] b, int off, int len) throws Exception;
};
