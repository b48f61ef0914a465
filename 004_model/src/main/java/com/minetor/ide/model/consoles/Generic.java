package com.minetor.ide.model.consoles;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.io.IReader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.IOConsole;
import org.eclipse.ui.console.IOConsoleInputStream;
import org.eclipse.ui.console.IOConsoleOutputStream;

/** Implementation of the IConsole.
 * */
public class Generic extends IOConsole implements IConsole {

   /* Contained classes */

   /** Concrete implementation of the IReader.
    * */
   protected static class Reader implements IReader {

      /* Members */
      private IOConsoleInputStream stream_;
      private BufferedReader br_;
      //}

      /* Constructors */
      private Reader() {}

      /** Factory method.
       *
       *  @param console the console which will be a source of data.
       *  @return new object.
       */
      public static Reader factory(IOConsole console) {
         Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName());

         Reader result = new Reader();
         result.stream_ = console.getInputStream();
         result.br_ = new BufferedReader(new InputStreamReader(result.stream_));
         return result;
      }
      //}

      /* Implemented interfaces' methods */
      // from IReader //{
      @Override
      public String read() throws Exception {
         // Returns one line without its terminator. Returns null at end of stream or when reading
         // fails; failures are logged, not thrown.
         String result = null;
         try {
            result = this.br_.readLine();
         }
         catch(Exception e) {
            Log.error("cannot read lien from user", e);
         }
         return result;
      }

      public void close() {
         /* The input stream belongs to the console, so it is left open here.
          * */
         Log.debug("leaving input stream open");
      }
      //}
      //}
   }


   /** Concrete implementation of the IConsoleWriter.
    * */
   protected static class Writer implements IConsoleWriter {

      /* Members */
      private IOConsoleOutputStream stream_;
      //}

      /* Constructors */
      private Writer() {}

      /** Factory method.
       *
       *  @param name a writer's name (for debugging purposes).
       *  @param console a console which will be destination for printing.
       *  @return new object.
       */
      public static Writer factory(String name, IOConsole console) {
         Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + " for: " + name);

         Writer result = new Writer();
         // Each writer gets its own output stream from the console, so color and font set on one
         // writer do not change the others.
         result.stream_ = console.newOutputStream();
         return result;
      }
      //}

      /* Implemented interfaces' methods */
      // from IConsoleWriter //{
      @Override
      public synchronized void write(byte[] buffer, int offset, int length) throws Exception {
         // Synchronized so concurrent writes to one stream do not interleave. offset and length
         // must lie within buffer, or building the log text throws before anything is written.
         Log.debug("writing: buffer: " + new String(buffer, offset, length) + " offset: " + offset + " length: " + length);

         this.stream_.write(buffer, offset, length);
         // Flushed after every write so text appears in the console at once instead of waiting in
         // the buffer.
         this.stream_.flush();
      }

      @Override
      public void color(RGB rgb) {
         Log.debug("setting writer color: " + rgb);

         // Creates a new Color on the default display for every call.
         Color c = new Color(Display.getDefault(), rgb);
         this.stream_.setColor(c);
      }

      @Override
      public void font(int style) {
         Log.debug("setting writer font: " + style);

         // style is an SWT font style constant such as SWT.BOLD or SWT.ITALIC.
         this.stream_.setFontStyle(style);
      }

      public void close() {
         Log.debug("closing output stream");
         // An already closed stream is skipped, so closing twice is harmless. Close errors are
         // logged, not rethrown.
         if (!stream_.isClosed()) {
            try {
               stream_.close();
            }
            catch (Exception e) {
               Log.error("exception while closing console output stream", e);
            }
         }
      }
      //}
      //}
   }
   //}

   /* Members */
   protected IContext context_;
   protected ILifecycleListenerManager manager_;

   /**
    * The constructor does not set these fields; the factory method does. A subclass factory must
    * set all four itself, as Terminal does.
    */
   protected Reader reader_ = null;
   /**
    * One writer per Stream value. writer() returns null for a stream missing from the map,
    * including every stream after close().
    */
   protected Map<IConsole.Stream, Writer> writers_ = null;
   //}

   /* Constructors */
   protected Generic(String id, ImageDescriptor image) {
      // Only sets up the IOConsole; use factory() to get a console with context, manager, reader
      // and writers.
      super(id, image);
   }

   /** Factory method.
    *  @param id a label for the console.
    *  @param image a console icon.
    *  @return new object.
    */
   public static Generic factory(String id, ImageDescriptor image) {
      Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName());

      Generic result = new Generic(id, image);
      result.context_ = Context.factory();
      result.manager_ = Lifecycle.factory();
      // Reader and writers take their streams from this console, so the console must exist before
      // they are created.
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

   @Override
   public IContext context() {
      return this.context_;
   }

   @Override
   public ILifecycleListenerManager manager() {
      return this.manager_;
   }

   @Override
   public IReader reader() {
      return this.reader_;
   }

   @Override
   public IConsoleWriter writer(IConsole.Stream stream) {
      return this.writers_.get(stream);
   }

   @Override
   public void close() {
      //close output streams
      for(Writer writer : this.writers_.values()) {
         writer.close();
      }
      // Cleared so later writer() calls return null instead of a closed writer.
      this.writers_.clear();

      //close input stream
      try {
         // Input is handled after output. The reader leaves the console's input stream open.
         this.reader_.close();
      }
      catch(Exception e) {
         Log.error("exception while closing console input stream", e);
      }
   }
   //}
}
