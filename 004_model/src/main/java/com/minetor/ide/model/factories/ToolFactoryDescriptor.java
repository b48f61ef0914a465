/*
 * Locates tool programs in an SDK's tools folder by checking a fixed list of expected files rather
 * than walking the directory. One static table maps each tool type to its file name and another
 * maps it to the runtime it needs. component_ turns a type into a full path, and definitions()
 * keeps each path that exists, tagged with its type, in a list cached until invalidate(). The
 * static runtime() query works without an instance.
 */
package com.minetor.ide.model.factories;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Constants;
import com.minetor.ide.model.Path;
import com.minetor.ide.model.Runtime;
import com.minetor.ide.model.tools.ITool;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;

/** Model describing how to search for tools.
 * */
public class ToolFactoryDescriptor implements IFactoryDescriptor {

   /* Class static methods and members */
   private static final String subdir_ = "tools";
   /**
    * Maps each tool type to its file name, without the suffix that component_ adds to the
    * non-script entries.
    */
   private static final ImmutableMap<ITool.Type, String> components_;
   /**
    * Maps each tool type to its required runtime; the two script-based entries need PYTHON and the
    * rest need NONE.
    */
   private static final ImmutableMap<ITool.Type, Runtime.Type> runtimes_;
   //}

   /* Members */
   private String dir_;
   private List<Path> cached_;
   //}

   /* Statically initialized members */
   static {
      Map<ITool.Type, String> components = new HashMap<>();
      components.put(ITool.Type.TERMINAL,                "ccterm");
      components.put(ITool.Type.SIMULATOR,               "ccsim");
      components.put(ITool.Type.DEBUG_SERVER,            "dbgserver.py");
      components.put(ITool.Type.DEBUG_SERVER_JTAG,       "debugserverjtag");
      // Shares its file with DEBUG_SERVER, so one present script yields entries for both types.
      components.put(ITool.Type.DEBUG_SERVER_SIMULATOR,  "dbgserver.py");
      components_ = Maps.immutable.withAll(components);

      Map<ITool.Type, Runtime.Type> runtimes = new HashMap<>();
      runtimes.put(ITool.Type.TERMINAL,               Runtime.Type.NONE);
      runtimes.put(ITool.Type.SIMULATOR,              Runtime.Type.NONE);
      runtimes.put(ITool.Type.DEBUG_SERVER,           Runtime.Type.PYTHON);
      runtimes.put(ITool.Type.DEBUG_SERVER_JTAG,      Runtime.Type.NONE);
      runtimes.put(ITool.Type.DEBUG_SERVER_SIMULATOR, Runtime.Type.PYTHON);
      runtimes_ = Maps.immutable.withAll(runtimes);
   }
   //}

   /* Class static methods and members */
   private static String component_(ITool.Type type, String dir) {
      // Callers pass the full tools directory as dir, so the result is e.g. <sdk>/tools/ccterm
      // plus Constants.exe().
      Log.debug("get component name");

      String binary = "";
      switch(type) {
         // scripts keep their own extension
         case DEBUG_SERVER:
         case DEBUG_SERVER_SIMULATOR:
            binary = components_.get(type);
            break;
         default:
            binary = components_.get(type) + Constants.exe();
            break;
      }

      // dir is used directly as the parent folder, so a caller passing the SDK root instead of its
      // tools folder would look in the wrong place.
      Path target = Path.factory(dir);
      String result = target.append(binary).toOSString();
      Log.debug("returning name: " + result);
      return result;
   }
   //}

   /* Constructors */
   private ToolFactoryDescriptor() {}

   /** Factory method.
    *  @param sdk the SDK root directory.
    *  @return new object.
    */
   public static ToolFactoryDescriptor factory(String sdk) {
      Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " from " + sdk);

      Path path = Path.factory(sdk);
      ToolFactoryDescriptor result = new ToolFactoryDescriptor();
      result.dir_    = path.append(subdir_).toOSString(); // chipcraft sdk/tools
      result.cached_ = new ArrayList<>();
      return result;
   }
   //}

   /* Implemented interfaces' methods */
   // from IFactoryDescriptor //{
   @Override
   public Type type() {
      return Type.TOOLS;
   }

   @Override
   public Class<com.minetor.ide.model.tools.Generic> product() {
      return com.minetor.ide.model.tools.Generic.class;
   }

   @Override
   public Path dir() {
      return Path.factory(this.dir_);
   }

   @Override
   public List<Path> definitions() throws Exception {
      // If none of the tools exist, the cache stays empty and the checks repeat on every call.
      if(this.cached_.isEmpty()) {
         Log.debug("search for " + MethodHandles.lookup().lookupClass().getSimpleName() + " components in " + this.dir_);

         File container = new File(this.dir_);
         // A missing tools folder throws before any file check, leaving the cache empty.
         if(!container.exists()) {
            Log.error("tools directory doesn't exist in SDK: " + this.dir_);
            throw new Exception("tools directory doesn't exist in SDK");
         }

         // Only types in the name table are checked, and a type is kept only when its file exists;
         // absent tools are skipped without an error.
         for(ITool.Type t : components_.keysView()) {
            String binary = component_(t, this.dir_);
            if(new File(binary).exists()) {
               Log.debug("found component: " + binary);
               // tool type is appended to the binary path as its last segment
               Path metadata = Path.factory(Path.factory(binary).append(t.name()).toOSString());
               // The stored path is not a real file: for TERMINAL it is the ccterm path with a
               // further TERMINAL segment, so the last segment carries the type and the rest is
               // the binary path.
               this.cached_.add(metadata);
            }
         }
      }
      else {
         Log.debug("returning cached value");
      }
      return this.cached_;
   }

   @Override
   public void invalidate() {
      Log.debug("invalidate cache");
      this.cached_.clear();
   }
   //}

   /** Query a given platform for runtime require by tool.
    * @param component tool identification.
    * @return Runtime identification
    * @see Type
    */
   public static Runtime.Type runtime(ITool.Type component) {
      // Types absent from the runtime table give null.
      return runtimes_.get(component);
   }
   //}
}
