/*
 * Lets a caller give an object the board implementation it should use.
 */
package com.minetor.ide.controller;

import com.minetor.ide.model.Board;

public interface IBoardSetter {
	public void board(Board.Implementation board);
}
