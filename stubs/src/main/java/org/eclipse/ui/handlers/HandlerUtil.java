// Stand-in for org.eclipse.ui.handlers.HandlerUtil (Eclipse workbench), written from its callers.
package org.eclipse.ui.handlers;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.ISources;

/** Reads the event's application context, a Map keyed by ISources names (see Workbench.evaluationContext). */
public final class HandlerUtil {
    private HandlerUtil() {
    }

    /** The context's selection if structured, else the empty selection. */
    public static IStructuredSelection getCurrentStructuredSelection(ExecutionEvent event) {
        Object result = variable(event, ISources.ACTIVE_CURRENT_SELECTION_NAME);
        return result instanceof IStructuredSelection ? (IStructuredSelection) result : StructuredSelection.EMPTY;
    }

    /** The context's active editor input, or null. */
    public static IEditorInput getActiveEditorInput(ExecutionEvent event) {
        Object result = variable(event, ISources.ACTIVE_EDITOR_INPUT_NAME);
        return result instanceof IEditorInput ? (IEditorInput) result : null;
    }

    private static Object variable(ExecutionEvent event, String name) {
        Object context = event.getApplicationContext();
        return context instanceof Map ? ((Map<?, ?>) context).get(name) : null;
    }
}
