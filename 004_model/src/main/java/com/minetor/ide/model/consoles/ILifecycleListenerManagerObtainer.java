package com.minetor.ide.model.consoles;

/** Model for ILifecycleListenerManager interface implementers.
 * */
public interface ILifecycleListenerManagerObtainer {

   /** Obtain the ILifecycleListenerManager implementation.
    *
    *  @return ILifecycleListenerManager object.
    */
   ILifecycleListenerManager manager();
}
