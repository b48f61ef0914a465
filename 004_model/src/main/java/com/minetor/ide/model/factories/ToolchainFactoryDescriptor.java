/*
 * Finds toolchain definition files below the SDK's "toolchain" subdirectory and keeps the list
 * between calls. The factory method works out the directory from the SDK path. The first call to
 * definitions() searches that directory recursively for files named by the query, ignoring case,
 * and fills the cache. Later calls return the cached list. invalidate() empties the cache, so the
 * next definitions() call searches again.
 */
package com.minetor.ide.model.factories;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Path;
import com.minetor.ide.model.Toolchain;
import com.minetor.ide.model.files.Search;
import com.minetor.ide.model.files.acceptors.Filename;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

public class ToolchainFactoryDescriptor implements IFactoryDescriptor {
  private static final String subdir_ = "toolchain";
  private static final String query_ = "chipcraft-toolchain-triplet";

  private String dir_;
  private List<Path> cached_;

  private ToolchainFactoryDescriptor() {
  }

  public static ToolchainFactoryDescriptor factory(String sdk) {
    Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " from " + sdk);
    Path path = Path.factory(sdk);
    ToolchainFactoryDescriptor result = new ToolchainFactoryDescriptor();
    result.dir_ = path.append(subdir_).toOSString();
    result.cached_ = new ArrayList<Path>();
    return result;
  }

  public Type type() {
    return Type.TOOLCHAINS;
  }

  public Class<Toolchain> product() {
    return Toolchain.class;
  }

  public Path dir() {
    return Path.factory(dir_);
  }

  public List<Path> definitions() throws Exception {
    // An empty cache means "not searched", so when the search finds no files the directory is
    // scanned again on every call.
    if (cached_.isEmpty()) {
      Log.debug("search for " + MethodHandles.lookup().lookupClass().getSimpleName() + " descriptors in " + dir_);
      File container = new File(dir_);
      if ( ! container.exists() ) {
        Log.error("toolchain directory doesn't exist in SDK: " + dir_);
        throw new Exception("toolchain directory doesn't exist in SDK");
      }

      File[] found = Search.recursive(dir().toFile(), Filename.factory(query_));
      for ( File file : found ) {
        Path path = Path.factory(file.toString());
        cached_.add(path);
      }
    } else {
      Log.debug("returning cached value");
    }

    // The caller gets the cache list itself, not a copy, so changes the caller makes to it change
    // what later calls return.
    return cached_;
  }

  public void invalidate() {
    Log.debug("invalidate cache");
    cached_.clear();
  }
};
