/*
 * Source of text chunks; a null result means end of input.
 */
package com.minetor.ide.model.io;

public interface IReader {
  public String read() throws Exception;
};
