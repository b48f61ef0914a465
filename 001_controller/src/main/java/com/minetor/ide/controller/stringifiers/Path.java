/*
 * Turns a model path into display text in the operating system's own path notation through
 * toOSString.
 */
package com.minetor.ide.controller.stringifiers;

import com.minetor.ide.controller.IStringify;

public class Path implements IStringify<com.minetor.ide.model.Path> {

    private Path() {
        // empty
    }

    public static Path factory() {
        return new Path();
    }

    @Override
    public String stringify(com.minetor.ide.model.Path v) {
        return v.toOSString();
    }
}
