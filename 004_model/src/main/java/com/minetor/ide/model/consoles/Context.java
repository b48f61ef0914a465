package com.minetor.ide.model.consoles;

/** Model for handling child processes in consoles.
 */
public class Context implements IContext {

   /* Members */
   private Process process_ = null;
   //}

   /* Constructors */
   private Context() {}

   /** Factory method.
    *  @return new object.
    */
   public static Context factory() {
      // Starts with no process. The factory exists to match the other model classes.
      return new Context();
   }
   //}

   /* Implemented interfaces' methods */
   // from IContext //{
   @Override
   public synchronized Process process() {
      // Both accessors are synchronized, so a process stored by one thread is seen by another.
      // Returns null until process(Process) is called.
      return this.process_;
   }

   @Override
   public synchronized void process(Process process) {
      this.process_ = process;
   }
   //}
   //}
}
