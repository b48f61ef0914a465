package com.minetor.ide.model.consoles;

/** Model for monitoring events from General Console.
 * */
public interface ILifecycleListener {

   /** Callback for start of the subprocess.
    */
   void onStart();

   /** Callback for end of the subprocess.
    */
   void onEnd();
}
