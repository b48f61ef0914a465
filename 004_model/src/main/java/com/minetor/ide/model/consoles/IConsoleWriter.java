package com.minetor.ide.model.consoles;

import com.minetor.ide.model.io.IWriter;

import org.eclipse.swt.graphics.RGB;

/** Model for printing on user specified console.
 * */
public interface IConsoleWriter extends IWriter {

   /** Sets the IO's color.
    * @param rgb 3-tuple of red, green, and blue color values.
    */
   void color(RGB rgb);

   /** Sets the IO font's style.
    * @param style a style constant.
    */
   void font(int style);
}
