package com.minetor.ide.model.consoles;

/** Model for IContext interface implementers.
 * */
public interface IContextObtainer {

   /** Obtain the IContext implementation.
    *
    *  @return IContext object.
    */
   IContext context();
}
