/*
 * Turns a linker script path into an Implementation that records the script's OS path and the
 * architecture inferred from its file name. Implementations satisfy IArch, so one can be passed to
 * Generator.factory. For example, ccrv32.ld yields riscv-cc-elf, which Generator maps back to the
 * include ccrv32.
 */
package com.minetor.ide.model;

import com.minetor.ide.logging.Log;

import java.io.Serializable;
import java.lang.invoke.MethodHandles;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;

public class LinkerScript implements IObtainable, Serializable {
  private static final ImmutableMap<String, String> arch_ = Maps.immutable.with(
      "ccproc.ld", "mips-cc-elf",
      "ccrv32.ld", "riscv-cc-elf"
  );
  private static final String UNKNOWN = "unknown";

  /**
   * Inner class with a private constructor, so only obtain creates instances, and each one holds a
   * reference to its enclosing LinkerScript.
   */
  public class Implementation implements IArch, Serializable {
    private String arch_;
    private String path_;

    private Implementation() { }

    @Override
    public String arch() {
      return arch_;
    }
    public String path() {
      return path_;
    }

    @Override
    public String toString() {
      return path_;
    }
  }

  @Override
  public Class<LinkerScript.Implementation> implementation() {
    return LinkerScript.Implementation.class;
  }

  @Override
  public LinkerScript.Implementation obtain(Path descriptor) throws Exception {
    Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " from " + descriptor.toOSString());

    Implementation result = new Implementation();

    // Matches on the last segment only, so the directory does not matter. Any file name other than
    // ccproc.ld or ccrv32.ld gets the architecture unknown.
    result.arch_ = arch_.get(descriptor.lastSegment());
    if(result.arch_ == null) {
      result.arch_ = UNKNOWN;
    }

    result.path_ = descriptor.toOSString();

    return result;
  }

}
