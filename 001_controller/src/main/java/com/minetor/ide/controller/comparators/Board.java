/*
 * Orders board implementations by comparing the strings a board stringifier produces for them. The
 * constructor is private and the factory is what sets the stringifier that compare relies on, so
 * instances must come from the factory.
 */
package com.minetor.ide.controller.comparators;

import java.util.Comparator;

/**
 * I can compare boards.
 * 
 */
public class Board implements Comparator<com.minetor.ide.model.Board.Implementation> {
    private com.minetor.ide.controller.stringifiers.Board stringifier_;
    
	private Board() {
	}

	public static Board factory() {		
		Board result = new Board();

		result.stringifier_ = com.minetor.ide.controller.stringifiers.Board.factory();

		return result;
	}

	@Override
	public int compare(com.minetor.ide.model.Board.Implementation o1,
			com.minetor.ide.model.Board.Implementation o2) {
		// A null on either side throws NullPointerException instead of being ordered first or
		// last.
		if ((null == o1) || (null == o2)) {
			throw new NullPointerException();
		}

        String s1 = stringifier_.stringify(o1);
        String s2 = stringifier_.stringify(o2);
                
        // String.compareTo is case-sensitive, so a text starting with "Z" sorts before one
        // starting with "a".
        return s1.compareTo(s2);
	}
}
