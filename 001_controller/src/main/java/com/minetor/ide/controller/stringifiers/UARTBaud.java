/*
 * Renders the baud rate of one chosen UART of a board as decimal text, so 115200 becomes "115200".
 */
package com.minetor.ide.controller.stringifiers;

import com.minetor.ide.controller.IStringify;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.UART;

public class UARTBaud implements IStringify<com.minetor.ide.model.Board.Implementation> {

    /**
     * Selects which of the board's UARTs is read; set once by the factory.
     */
    private com.minetor.ide.model.Board.IO which_;

    private UARTBaud() {
        // empty
    }

    public static UARTBaud factory(com.minetor.ide.model.Board.IO which) {
        UARTBaud result = new UARTBaud();
        result.which_ = which;
        return result;
    }

    @Override
    public String stringify(com.minetor.ide.model.Board.Implementation v) {
        // Starts empty so that a null board, or a board without the chosen UART, yields an empty
        // string instead of failing.
        String result = "";

        if (v != null) {
            Log.debug("stringify UART baudrate for board " + v.name());
            UART uart = v.uart(which_);
            if (uart != null) {
                Log.debug("found uart with path: " + uart.prettypath());
                result = Long.toString(uart.baudrate());
                Log.debug("found uart baudrate: " + result);
            }
        }

        return result;
    }
}
