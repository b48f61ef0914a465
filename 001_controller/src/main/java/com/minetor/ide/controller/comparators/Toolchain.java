/*
 * Ranks toolchain implementations by comparing, as strings, what a toolchain stringifier returns
 * for each. Instances come only from the factory, which is also what attaches the stringifier used
 * by compare.
 */
package com.minetor.ide.controller.comparators;

import java.util.Comparator;

/**
 * I can compare toolchains.
 * 
 */
public class Toolchain implements Comparator<com.minetor.ide.model.Toolchain.Implementation> {
    private com.minetor.ide.controller.stringifiers.Toolchain stringifier_;
        
	private Toolchain() {
	}

	public static Toolchain factory() {		
		Toolchain result = new Toolchain();

		result.stringifier_ = com.minetor.ide.controller.stringifiers.Toolchain.factory();

		return result;
	}

	@Override
	public int compare(com.minetor.ide.model.Toolchain.Implementation o1,
			com.minetor.ide.model.Toolchain.Implementation o2) {
		// Null arguments throw NullPointerException rather than being given a place in the order.
		if ((null == o1) || (null == o2)) {
			throw new NullPointerException();
		}

        String s1 = stringifier_.stringify(o1);
        String s2 = stringifier_.stringify(o2);
                
        // Ordering follows String.compareTo, so "arm" sorts before "avr" because 'r' precedes 'v'.
        return s1.compareTo(s2);
	}
}
