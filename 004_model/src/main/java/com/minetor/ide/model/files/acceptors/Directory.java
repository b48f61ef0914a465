package com.minetor.ide.model.files.acceptors;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.files.IAcceptor;

import java.io.File;
import java.lang.invoke.MethodHandles;

/**
 * Accepts only existing directories; a plain file or a missing path is rejected.
 */
public class Directory
  implements IAcceptor {
  private Directory() {
  }

  public static Directory factory() {
    Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " filter");
    Directory result = new Directory();
    return result;
  }

  public boolean accept(File pathname) {
    boolean result = pathname.isDirectory();
    return result;
  }

  public boolean accept(File dir, String name) {
    // name is relative to dir, so resolve it before testing.
    File file = new File(dir, name);
    boolean result = file.isDirectory();
    return result;
  }
};
