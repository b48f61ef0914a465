/*
 * Renders a toolchain by its location, shortened to the final two segments of its path in
 * operating-system notation.
 */
package com.minetor.ide.controller.stringifiers;

import com.minetor.ide.controller.IStringify;

public class Toolchain implements IStringify<com.minetor.ide.model.Toolchain.Implementation> {

    private Toolchain() {
        // empty
    }

    public static Toolchain factory() {
        return new Toolchain();
    }

    @Override
    public String stringify(com.minetor.ide.model.Toolchain.Implementation v) {
        com.minetor.ide.model.Path path = com.minetor.ide.model.Path.factory(v.path());
        // With four segments, segmentCount() - 2 is 2, so the first two are dropped and the last
        // two remain.
        return path.removeFirstSegments(path.segmentCount() - 2).toOSString();
    }
}
