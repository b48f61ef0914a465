package com.minetor.ide.model.consoles;

import com.minetor.ide.logging.Log;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;

import org.eclipse.jface.resource.ImageDescriptor;

/** Implementation of the Chip terminal console.
 */
public class Terminal extends Generic implements IConsole {

   /* Constructors */
   private Terminal(String id, ImageDescriptor image) {
      super(id, image);
   }

   /** Factory method.
    *
    *  @param id a label for the console.
    *  @param image a console icon.
    *  @return new object.
    */
   public static Terminal factory(String id, ImageDescriptor image) {
      Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName());

      // Repeats the setup of Generic.factory because that method builds a Generic, not a Terminal.
      // Keep both in step when fields or streams change.
      Terminal result = new Terminal(id, image);
      result.context_ = Context.factory();
      result.manager_ = Lifecycle.factory();
      result.reader_ = Generic.Reader.factory(result);
      result.writers_ = new HashMap<>();
      result.writers_.put(IConsole.Stream.OUTPUT, Generic.Writer.factory("output", result));
      result.writers_.put(IConsole.Stream.ERROR, Generic.Writer.factory("error", result));
      result.writers_.put(IConsole.Stream.STATUS, Generic.Writer.factory("status", result));
      /* Interpret control characters, including carriage return, in the output.
       */
      result.setHandleControlCharacters(true);
      result.setCarriageReturnAsControlCharacter(true);
      return result;
   }
   //}
}
