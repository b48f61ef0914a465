/*
 * Locates linker scripts in an SDK. The search directory is the linker subfolder of the SDK root,
 * and definitions() walks it recursively with an extension filter built from ld, collecting the
 * matching files. Results are kept in a list that is reused until invalidate() empties it.
 */
package com.minetor.ide.model.factories;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.LinkerScript;
import com.minetor.ide.model.Path;
import com.minetor.ide.model.files.Search;
import com.minetor.ide.model.files.acceptors.Extension;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

/** Model describing how to search for linker scripts.
 * */
public class LinkerScriptFactoryDescriptor implements IFactoryDescriptor {

   /* Class static methods and members */
   private static final String subdir_ = "linker";
   /**
    * Passed to Extension.factory, so it is the file extension that is matched rather than a whole
    * file name as in the board search.
    */
   private static final String query_  = "ld";
   //}

   /* Members */
   private String dir_;
   private List<Path> cached_;
   //}

   /* Constructors */
   private LinkerScriptFactoryDescriptor() {}

   /** Factory method.
    *  @param sdk the SDK root directory.
    *  @return new object.
    */
   public static LinkerScriptFactoryDescriptor factory(String sdk) {
      Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " from " + sdk);

      Path path = Path.factory(sdk);
      LinkerScriptFactoryDescriptor result = new LinkerScriptFactoryDescriptor();
      result.dir_    = path.append(subdir_).toOSString(); // chipcraft sdk/linker
      result.cached_ = new ArrayList<>();
      return result;
   }
   //}

   /* Implemented interfaces' methods */
   // from IFactoryDescriptor //{
   @Override
   public Type type() {
      return Type.LINKER_SCRIPTS;
   }

   @Override
   public Class<LinkerScript> product() {
      return LinkerScript.class;
   }

   @Override
   public Path dir() {
      return Path.factory(this.dir_);
   }

   @Override
   public List<Path> definitions() throws Exception {
      // An empty cache triggers a search, so if no scripts exist the directory is walked again on
      // each call.
      if(this.cached_.isEmpty()) {
         Log.debug("search for " + MethodHandles.lookup().lookupClass().getSimpleName() + " descriptors in " + this.dir_);

         File container = new File(this.dir_);
         // Throws before touching the cache, so a missing directory leaves it empty and the next
         // call retries.
         if(!container.exists()) {
            Log.error("linker scripts directory doesn't exist in SDK: " + this.dir_);
            throw new Exception("linker scripts directory doesn't exist in SDK");
         }

         File[] found = Search.recursive(dir().toFile(), Extension.factory(query_));
         for(File file : found) {
            // Stores the path as the search returned it, whereas the board descriptor stores
            // absolute paths.
            Path path = Path.factory(file.toString());
            this.cached_.add(path);
         }
      }
      else {
         Log.debug("returning cached value");
      }
      return this.cached_;
   }

   @Override
   public void invalidate() {
      Log.debug("invalidate chache");
      this.cached_.clear();
   }
   //}
   //}
}
