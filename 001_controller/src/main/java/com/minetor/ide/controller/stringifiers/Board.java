package com.minetor.ide.controller.stringifiers;

import com.minetor.ide.controller.IStringify;

public class Board implements IStringify<com.minetor.ide.model.Board.Implementation> {

    private Board() {
        // empty
    }

    public static Board factory() {
        Board result = new Board();
        return result;
    }

    @Override
    public String stringify(com.minetor.ide.model.Board.Implementation v) {
        // A board named "A" with arch "B" gives "A (B)". v must not be null.
        String result = v.name() + " (" + v.arch() + ")";
        return result;
    }
}
