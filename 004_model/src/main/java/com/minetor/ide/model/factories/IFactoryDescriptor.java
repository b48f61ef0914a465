package com.minetor.ide.model.factories;

import com.minetor.ide.model.IObtainable;
import com.minetor.ide.model.Path;

import java.util.List;

/** General objects factory descriptor.
 * This interface describes product, search directory, and filters.
 * This maps the Factory Method pattern to metadata.
 * */
public interface IFactoryDescriptor {

   /* Types of supported product */
   public enum Type {
      /**
       * Generic.factory switches on these values. A value without a case there makes that factory
       * return null.
       */
      BOARDS,
      TOOLS,
      TOOLCHAINS,
      LINKER_SCRIPTS
   }

   //define methods
   /** Product identification.
    * @return Type.
    * @see Type
    */
   Type type();

   /** Product type.
    * @return class type.
    */
   Class<? extends IObtainable> product();

   /** Absolute path to search directory.
    * @return search directory.
    * @see Path
    */
   Path dir();

   /** Get descriptor objects cached descriptors.
    * @return descriptor file name and path.
    * @throws Exception when cannot search or other I/O error occur.
    */
   List<Path> definitions() throws Exception;

   /** Invalidate cache to enforce a new search when definitions() is called.
    */
   void invalidate();
}
