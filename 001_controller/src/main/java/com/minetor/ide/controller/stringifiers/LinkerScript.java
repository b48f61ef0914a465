/*
 * Renders a linker script as the last segment of its path followed by its architecture in
 * parentheses; for example, a path ending in script.ld with arch arm becomes script.ld (arm).
 */
package com.minetor.ide.controller.stringifiers;

import com.minetor.ide.controller.IStringify;

public class LinkerScript implements IStringify<com.minetor.ide.model.LinkerScript.Implementation> {

    private LinkerScript() {
        // empty
    }

    public static LinkerScript factory() {
        return new LinkerScript();
    }

    @Override
    public String stringify(com.minetor.ide.model.LinkerScript.Implementation v) {
        com.minetor.ide.model.Path path = com.minetor.ide.model.Path.factory(v.path());
        return path.lastSegment() + " (" + v.arch() + ")";
    }
}
