/*
 * Accepts entries by extension. The two forms test differently. The File form compares the
 * extension exactly with what Path reports. The name form only checks the name's ending, so with
 * extension "c" the name "basic" passes it.
 */
package com.minetor.ide.model.files.acceptors;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Path;
import com.minetor.ide.model.files.IAcceptor;

import java.io.File;
import java.lang.invoke.MethodHandles;

public class Extension
  implements IAcceptor {
  private String extension_;

  private Extension() {
  }

  public static Extension factory(String extension) {
    Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " filter for extension: " + extension);
    Extension result = new Extension();
    result.extension_ = extension;
    return result;
  }

  public boolean accept(File pathname) {
    Path path = Path.factory(pathname.getAbsolutePath());
    return this.extension_.equals(path.getFileExtension());
  }

  public boolean accept(File dir, String name) {
    boolean result = false;
    // A null name gives false instead of being checked.
    if (null != name )
       result = name.endsWith(extension_);
    return result;
  }
};
