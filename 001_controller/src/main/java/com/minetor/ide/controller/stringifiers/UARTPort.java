/*
 * Renders the pretty path of one chosen UART of a board, using the selector given to the factory.
 */
package com.minetor.ide.controller.stringifiers;

import com.minetor.ide.controller.IStringify;
import com.minetor.ide.model.UART;

public class UARTPort implements IStringify<com.minetor.ide.model.Board.Implementation> {

    private com.minetor.ide.model.Board.IO which_;

    private UARTPort() {
        // empty
    }

    public static UARTPort factory(com.minetor.ide.model.Board.IO which) {
        UARTPort result = new UARTPort();
        result.which_ = which;
        return result;
    }

   @Override
    public String stringify(com.minetor.ide.model.Board.Implementation v) {
        // Stays empty when the board is null or has no UART for the selector, so callers get an
        // empty string rather than an exception in those cases.
        String result = "";

        if (v != null) {
            UART uart = v.uart(which_);
            if (uart != null) {
                result = uart.prettypath();
            }
        }

        return result;
    }
}
