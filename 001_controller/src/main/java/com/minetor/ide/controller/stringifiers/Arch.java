/*
 * Turns an architecture model into display text by returning its arch string unchanged.
 */
package com.minetor.ide.controller.stringifiers;

import com.minetor.ide.controller.IStringify;
import com.minetor.ide.model.IArch;

public class Arch implements IStringify<IArch> {

    private Arch() {
        // empty
    }

    public static Arch factory() {
        return new Arch();
    }

    @Override
    public String stringify(IArch v) {
        return v.arch();
    }
}
