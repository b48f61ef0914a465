/*
 * Sorts linker script implementations by the text a linker script stringifier gives each of them,
 * compared as plain strings. Only the factory creates instances, and it installs the stringifier,
 * so compare never runs without one.
 */
package com.minetor.ide.controller.comparators;

import java.util.Comparator;

/**
 * I can compare linker scripts.
 * 
 */
public class LinkerScript implements Comparator<com.minetor.ide.model.LinkerScript.Implementation> {
    private com.minetor.ide.controller.stringifiers.LinkerScript stringifier_;
    
	private LinkerScript() {
	}

	public static LinkerScript factory() {		
		LinkerScript result = new LinkerScript();

		result.stringifier_ = com.minetor.ide.controller.stringifiers.LinkerScript.factory();

		return result;
	}

	@Override
	public int compare(com.minetor.ide.model.LinkerScript.Implementation o1,
			com.minetor.ide.model.LinkerScript.Implementation o2) {
		// Nulls are rejected with NullPointerException, so a list passed to a sort must not
		// contain null entries.
		if ((null == o1) || (null == o2)) {
			throw new NullPointerException();
		}

        String s1 = stringifier_.stringify(o1);
        String s2 = stringifier_.stringify(o2);
                
        // Two scripts whose strings are equal compare as 0, so a stable sort keeps their input
        // order.
        return s1.compareTo(s2);
	}
}
