/*
 * Accepts only entries that are directories. Search uses it to pick which subdirectories to
 * descend into.
 */
package com.minetor.ide.model.files.acceptors;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.files.IAcceptor;

import java.io.File;
import java.lang.invoke.MethodHandles;

public class Directory
  implements IAcceptor {
  private Directory() {
  }

  public static Directory factory() {
    Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " filter");
    return new Directory();
  }

  public boolean accept(File pathname) {
    return pathname.isDirectory();
  }

  /**
   * The full path is rebuilt from parent and name because this form gets only the name; a path
   * that does not exist gives false.
   */
  public boolean accept(File dir, String name) {
    return new File(dir, name).isDirectory();
  }
};
