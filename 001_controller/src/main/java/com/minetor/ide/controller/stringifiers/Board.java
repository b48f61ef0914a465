/*
 * Renders a board as its name followed by its architecture in parentheses, so a board named X for
 * arch Y shows as X (Y).
 */
package com.minetor.ide.controller.stringifiers;

import com.minetor.ide.controller.IStringify;

public class Board implements IStringify<com.minetor.ide.model.Board.Implementation> {

    private Board() {
        // empty
    }

    public static Board factory() {
        return new Board();
    }

    @Override
    public String stringify(com.minetor.ide.model.Board.Implementation v) {
        return v.name() + " (" + v.arch() + ")";
    }
}
