// Stand-in for org.eclipse.debug.core.DebugEvent (Eclipse debug), written from its callers.
package org.eclipse.debug.core;

import java.util.EventObject;

public class DebugEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public static final int RESUME = 0x0001;
    public static final int SUSPEND = 0x0002;
    public static final int CREATE = 0x0004;
    public static final int TERMINATE = 0x0008;
    public static final int CHANGE = 0x0010;

    public static final int UNSPECIFIED = 0;
    public static final int CONTENT = 0x0200;

    private final int kind_;

    public DebugEvent(Object eventSource, int kind) {
        this(eventSource, kind, UNSPECIFIED);
    }

    public DebugEvent(Object eventSource, int kind, int detail) {
        super(eventSource);
        // The detail is dropped, whereas Eclipse's DebugEvent keeps it for getDetail.
        kind_ = kind;
    }

    public int getKind() {
        return kind_;
    }
}
