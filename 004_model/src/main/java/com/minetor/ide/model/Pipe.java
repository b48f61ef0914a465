/*
 * Describes a pair of files that share one base name and serve as the input and output ends of a
 * pipe, with the suffixes .in and .out. On Windows the base name is placed under the named-pipe
 * prefix; on Linux it is used unchanged. factory builds the File handles, exists checks for both
 * files, and destroy removes them.
 */
package com.minetor.ide.model;

import com.minetor.ide.logging.Log;

import java.io.File;
import java.io.Serializable;
import java.lang.invoke.MethodHandles;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.core.runtime.Platform;

public class Pipe implements Serializable {
  public enum Type {
    IN,
    OUT
  }

  /**
   * postfix_ gives each Type's file suffix, and postfix_index_ gives its slot in handle_: IN at 0
   * and OUT at 1.
   */
  private static final ImmutableMap<Type, String> postfix_ = Maps.immutable.with(
      Type.IN, ".in",
      Type.OUT, ".out"
      );
  private static final ImmutableMap<Type, Integer> postfix_index_ = Maps.immutable.with(
      Type.IN, 0,
      Type.OUT, 1
      );
  private static final ImmutableMap<String, String> prefix_ = Maps.immutable.with(
      "win32", "\\\\.\\pipe\\",
      "linux", ""
      );



  private File[] handle_;
  private String name_;
  private String prettyname_;



  private Pipe() {

  }

  /**
   * For the name sim on Linux, name_ is sim and the handles are sim.in at index 0 and sim.out at
   * index 1. prettyname_ keeps the name exactly as given.
   */
  public static Pipe factory(String name) {
    Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " named " + name);

    Pipe result =  new Pipe();
    result.handle_ = new File[2];
    result.name_ = rename_(name);
    result.prettyname_ = name;

    for(Type key : result.postfix_.keysView()) {
      result.handle_[result.postfix_index_.get(key)] = new File(result.name_ + result.postfix_.get(key));
    }

    return result;
  }

  private static boolean exists_(String name) {
    return new File(name).exists();
  }

  /**
   * Any OS other than win32 or linux logs a warning and returns the name with no prefix.
   */
  private static String rename_(String name) {
    String result = "";

    String os = Platform.getOS();
    switch(os) {
    case Platform.OS_WIN32:
    case Platform.OS_LINUX:
      result += prefix_.get(os);
      break;
    default:
      Log.warning("unsupported platform");
      break;
    }
    result += name;
    return result;
  }

  public String name() {
    return name_;
  }

  public String prettyname() {
    return prettyname_;
  }

  /**
   * True only when both the .in and the .out file exist.
   */
  public boolean exists() {
    boolean result = true;

    for(String value : postfix_) {
      result &= exists_(name_ + value);
    }

    return result;
  }

  public File handle(Type type) {
    return handle_[postfix_index_.get(type)];
  }

  /**
   * Deletes the suffixed files under both the prefixed name and the name as given. On Linux these
   * are the same, so the second pass finds nothing left. Files that do not exist are skipped.
   */
  public void destroy() {
    Log.debug("destroying " + name_ + " pipes");    
    postfix_.forEachValue((String value) -> {
      if(exists_(name_ + value)) {
        File file = new File(name_ + value);
        file.delete();
      }    
    });

    Log.debug("destroying " + prettyname_ + " pipes");
    postfix_.forEachValue((String value) -> {
      if(exists_(prettyname_ + value)) {
        File file = new File(prettyname_ + value);
        file.delete();
      }
    });        
  }


}
