/*
 * Locates board definitions in an SDK. The factory fixes the search directory as the boards
 * subfolder of the SDK root, and definitions() walks that folder recursively for files named
 * board.properties. It keeps their absolute paths in a list that acts as a cache until
 * invalidate() clears it.
 */
package com.minetor.ide.model.factories;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Board;
import com.minetor.ide.model.Path;
import com.minetor.ide.model.files.Search;
import com.minetor.ide.model.files.acceptors.Filename;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

/** Model describing how to search for boards.
 * */
public class BoardFactoryDescriptor implements IFactoryDescriptor {

   /* Class static methods and members */
   private static final String subdir_ = "boards";
   private static final String query_  = "board.properties";
   //}

   /* Members */
   private String dir_;
   /**
    * Cache of found definition paths; an empty list means no search has run yet, so a search that
    * finds nothing is repeated on every call.
    */
   private List<Path> cached_;
   //}

   /* Constructors */
   private BoardFactoryDescriptor() {}

   /** Factory method.
    *  @param sdk the SDK root directory.
    *  @return new object.
    */
   public static BoardFactoryDescriptor factory(String sdk) {
      Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " from " + sdk);

      Path path = Path.factory(sdk);
      BoardFactoryDescriptor result = new BoardFactoryDescriptor();
      // For example, an sdk of /opt/sdk gives a dir_ of /opt/sdk/boards in OS path form.
      result.dir_    = path.append(subdir_).toOSString();
      result.cached_ = new ArrayList<>();
      return result;
   }
   //}

   /* Implemented interfaces' methods */
   // from IFactoryDescriptor //{
   @Override
   public Type type() {
      return Type.BOARDS;
   }

   @Override
   public Class<Board> product() {
      return Board.class;
   }

   @Override
   public Path dir() {
      return Path.factory(this.dir_);
   }

   @Override
   public List<Path> definitions() throws Exception {
      if(this.cached_.isEmpty()) {
         Log.debug("search for " + MethodHandles.lookup().lookupClass().getSimpleName() + " descriptors in " + this.dir_);

         File container = new File(this.dir_);
         // A missing directory throws instead of returning an empty list, and nothing is cached,
         // so the check runs again on the next call.
         if(!container.exists()) {
            Log.error("boards directory doesn't exist in SDK: " + this.dir_);
            throw new Exception("boards directory doesn't exist in SDK");
         }

         File[] found = Search.recursive(dir().toFile(), Filename.factory(query_));
         for(File file : found) {
            this.cached_.add(Path.factory(file.getAbsolutePath()));
         }
      }
      else {
         Log.debug("returning cached value");
      }
      // Returns the cached list itself, so a caller holding it sees it emptied by a later
      // invalidate().
      return this.cached_;
   }

   @Override
   public void invalidate() {
      Log.debug("invalidate cache");
      this.cached_.clear();
   }
   //}
   //}
}
