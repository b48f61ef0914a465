/*
 * Works out the runtime name or command for a Type. factory stores the type, and get dispatches
 * through runtimes_ to one strategy per type. NONE always yields an empty string. PYTHON yields
 * the Config's python setting, or python when no Config is given.
 */
package com.minetor.ide.model;

import com.minetor.ide.logging.Log;

import java.io.Serializable;
import java.lang.invoke.MethodHandles;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;

public class Runtime implements Serializable {

  public enum Type {
    PYTHON,
    NONE
  }
  private static final String PYTHON_DEFAULT = "python";
  private static final String RUNTIME_DEFAULT = "";



  private interface IGettable_ {
    String get(Config config);
  }
  private static class None_ implements IGettable_ {

    @Override
    public String get(Config config) {
      Log.debug("get default runtime");
      return RUNTIME_DEFAULT; 
    }
  }
  private static class Python_ implements IGettable_ {

    @Override
    public String get(Config config) {
      Log.debug("get python runtime");
      String result = PYTHON_DEFAULT;
      // Only a null config falls back to python; a non-null config's value is returned even when
      // it is null or empty.
      if(config != null) {
        result = config.python();
      }
      return result;
    }
  }


  private static final ImmutableMap<Type, IGettable_> runtimes_ = Maps.immutable.with(
      Type.NONE, new None_(),
      Type.PYTHON, new Python_()
      );


  private Type type_;



  private Runtime() { }

  public static Runtime factory(Type type) {
    Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " from " + type);

    Runtime result = new Runtime();
    result.type_ = type;
    return result;
  }

  public String get(Config config) {
    return runtimes_.get(type_).get(config);
  }
  public Type type() {
    return type_;
  }

}
