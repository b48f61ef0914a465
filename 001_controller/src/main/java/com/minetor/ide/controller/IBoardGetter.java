/*
 * Lets a caller read the board implementation an object currently holds.
 */
package com.minetor.ide.controller;

import com.minetor.ide.model.Board;

public interface IBoardGetter {
	public Board.Implementation board();
}
