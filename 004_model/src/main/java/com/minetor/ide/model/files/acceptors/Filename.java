/*
 * Accepts entries whose own name equals the given name, ignoring case. Search uses it to find
 * toolchain definition files by exact name.
 */
package com.minetor.ide.model.files.acceptors;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.files.IAcceptor;

import java.io.File;
import java.lang.invoke.MethodHandles;

public class Filename
  implements IAcceptor {
  private String name_;

  private Filename() {
  }

  public static Filename factory(String name) {
    Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " filter");
    Filename result = new Filename();
    result.name_ = name;
    return result;
  }

  public boolean accept(File pathname) {
    // Only the last path component counts, so "Dir/NAME" matches "name" whatever the parent
    // directories are.
    return pathname.getName().equalsIgnoreCase(name_);
  }

  public boolean accept(File dir, String name) {
    return name.equalsIgnoreCase(name_);
  }
};
