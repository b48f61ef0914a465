package com.minetor.ide.model.consoles;

/** Model for managing listeners for lifecycle events.
 * */
public interface ILifecycleListenerManager {

   /** Obtain the listener which forwards events to all registered listeners.
    *
    *  @return dispatching listener.
    */
   ILifecycleListener listener();

   /** Register a listener for lifecycle events.
    *
    *  @param listener a listener to register, ignored if null.
    */
   void listener(ILifecycleListener listener);
}
