/*
 * A type built from a path; implementation() names the class that obtain returns.
 */
package com.minetor.ide.model;

public interface IObtainable {

  Class<?> implementation();

  Object obtain(Path descriptor) throws Exception;

}
