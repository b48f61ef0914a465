package com.minetor.ide.model.consoles;

/** Model for storing user specified data in a General Console.
 * */
public interface IContext {

   /** Obtain a subprocess object associated with General Console.
    *
    *  @return stored subprocess, may be null if not initialized.
    */
   Process process();

   /** Store subprocess associated with General Console.
    *
    *  @param process a subprocess object executed by General Console.
    */
   void process(Process process);
}
