// Stand-in for org.eclipse.ui.ISources (Eclipse workbench), written from its callers.
package org.eclipse.ui;

/** Keys of the application context (a Map) of the ExecutionEvents the host gives handlers. */
public interface ISources {
    String ACTIVE_CURRENT_SELECTION_NAME = "selection";
    String ACTIVE_EDITOR_INPUT_NAME = "activeEditorInput";
}
