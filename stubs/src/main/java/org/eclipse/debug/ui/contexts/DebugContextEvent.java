// Stand-in for org.eclipse.debug.ui.contexts.DebugContextEvent (Eclipse debug UI), written from its callers.
package org.eclipse.debug.ui.contexts;

import java.util.EventObject;

import org.eclipse.jface.viewers.ISelection;

public class DebugContextEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * Only ACTIVATED is here; Eclipse's class also defines a STATE flag.
     */
    public static final int ACTIVATED = 0x0001;

    private final ISelection context_;
    private final int flags_;

    public DebugContextEvent(Object source, ISelection context, int flags) {
        super(source);
        context_ = context;
        flags_ = flags;
    }

    public ISelection getContext() {
        return context_;
    }

    public int getFlags() {
        return flags_;
    }
}
