/*
 * Reports whether a page or widget holds complete input.
 */
package com.minetor.ide.view;

public interface ICompletionist
{
	boolean isComplete(); 
}
