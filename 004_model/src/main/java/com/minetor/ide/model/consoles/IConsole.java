package com.minetor.ide.model.consoles;

import com.minetor.ide.model.io.IReader;

/** Model for a running console.
 * */
public interface IConsole extends org.eclipse.ui.console.IConsole, IContextObtainer, ILifecycleListenerManagerObtainer {

   /* General console streams identification */
   public enum Stream {
      /**
       * In Generic each value gets its own writer, which has its own color and font.
       */
      OUTPUT,
      ERROR,
      STATUS
   }

   //define methods
   /** Obtain reader object for current console.
    * @return reader object.
    */
   IReader reader();

   /** Obtain writer object for user specified stream.
    * @param stream output stream.
    * @return writer object.
    */
   IConsoleWriter writer(Stream stream);

   /** Close all streams and cleanup.
    */
   void close();
}
