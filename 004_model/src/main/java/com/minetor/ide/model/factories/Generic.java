/*
 * Picks the concrete descriptor for a product type and forwards every descriptor call to it, so
 * callers can hold one type whichever products are searched.
 */
package com.minetor.ide.model.factories;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.IObtainable;
import com.minetor.ide.model.Path;

import java.lang.invoke.MethodHandles;
import java.util.List;

/** Model for factory descriptor factory.
 * */
public class Generic implements IFactoryDescriptor {

   /* Members */
   private IFactoryDescriptor actual_;
   //}

   /* Constructors */
   private Generic() {}

   /** Factory method.
    *
    *  @param type product type.
    *  @param sdk sdk root dir to search for.
    *  @return new object.
    */
   public static Generic factory(Type type, String sdk) {
      Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());

      Generic result = new Generic();
      // Each of the four Type values maps to its own descriptor built from the same SDK root; the
      // default branch returns null instead of a wrapper.
      switch(type) {
         case BOARDS:
            Log.debug("for boards");
            result.actual_ = BoardFactoryDescriptor.factory(sdk);
            break;
         case TOOLS:
            Log.debug("for tools");
            result.actual_ = ToolFactoryDescriptor.factory(sdk);
            break;
         case TOOLCHAINS:
            Log.debug("for toolchains");
            result.actual_ = ToolchainFactoryDescriptor.factory(sdk);
            break;
         case LINKER_SCRIPTS:
            Log.debug("for linker scripts");
            result.actual_ = LinkerScriptFactoryDescriptor.factory(sdk);
            break;
         default:
            result = null;
      }
      return result;
   }
   //}

   /* Implemented interfaces' methods */
   // from IFactoryDescriptor //{
   @Override
   public Type type() {
      return this.actual_.type();
   }

   @Override
   public Class<? extends IObtainable> product() {
      return this.actual_.product();
   }

   @Override
   public Path dir() {
      return this.actual_.dir();
   }

   @Override
   public List<Path> definitions() throws Exception {
      // Searching, caching and the exception thrown when the SDK subfolder is missing all come
      // from the wrapped descriptor; this wrapper keeps no cache of its own.
      return this.actual_.definitions();
   }

   @Override
   public void invalidate() {
      // Clears the wrapped descriptor's cache, which is the only cache involved.
      this.actual_.invalidate();
   }
   //}
   //}
}
