/*
 * Fans lifecycle events out to registered listeners: the object is both the manager that collects
 * listeners and the listener it hands back, so onStart or onEnd called on it reaches each
 * registered one.
 */
package com.minetor.ide.model.consoles;

import java.util.HashSet;
import java.util.Set;

/** Model for calling lifecycle events.
 * */
public class Lifecycle implements ILifecycleListener, ILifecycleListenerManager {
   /**
    * A HashSet, so a listener added twice (by equals) is called only once, and the call order is
    * not fixed.
    */
   private Set<ILifecycleListener> listeners_ = null;

   private Lifecycle() {}

   /** Factory method.
    *
    *  @return new object.
    */
   public static Lifecycle factory() {
      Lifecycle result = new Lifecycle();
      result.listeners_ = new HashSet<>();
      return result;
   }

   @Override
   public void onStart() {
      for(ILifecycleListener listener : this.listeners_) {
         listener.onStart();
      }
   }

   @Override
   public void onEnd() {
      for(ILifecycleListener listener : this.listeners_) {
         listener.onEnd();
      }
   }

   @Override
   public ILifecycleListener listener() {
      return this;
   }

   @Override
   public void listener(ILifecycleListener listener) {
      if(listener != null) {
         this.listeners_.add(listener);
      }
   }
}
