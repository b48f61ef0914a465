// Stand-in for Eclipse's workbench implementation (org.eclipse.ui.internal.Workbench), written from its callers.
package org.eclipse.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

/**
 * The workbench with its one window, always active, that window's one page and its selection
 * service. The host selects with select(part, selection) and builds handler events from
 * evaluationContext().
 */
public final class Workbench implements IWorkbench, IWorkbenchWindow, IWorkbenchPage, ISelectionService {
    private final List<ISelectionListener> listeners_ = new CopyOnWriteArrayList<>();
    private ISelection selection_ = StructuredSelection.EMPTY;
    private IEditorPart editor_;

    Workbench() {
    }

    @Override
    public IWorkbenchWindow getActiveWorkbenchWindow() {
        return this;
    }

    @Override
    public IWorkbenchPage getActivePage() {
        return this;
    }

    @Override
    public ISelectionService getSelectionService() {
        return this;
    }

    /** Runs the runnable through JFace's ModalContext; forked only when called on the UI thread, which then keeps dispatching events. */
    @Override
    public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable)
        throws InvocationTargetException, InterruptedException {
        Display display = Display.getCurrent();
        ModalContext.run(runnable, fork && display != null, new NullProgressMonitor(), display);
    }

    @Override
    public IEditorPart getActiveEditor() {
        return editor_;
    }

    /** The editor IDE.openEditor opened becomes the active one. */
    public void setActiveEditor(IEditorPart editor) {
        editor_ = editor;
    }

    @Override
    public ISelection getSelection() {
        return selection_;
    }

    @Override
    public void addSelectionListener(ISelectionListener listener) {
        listeners_.add(listener);
    }

    @Override
    public void removeSelectionListener(ISelectionListener listener) {
        listeners_.remove(listener);
    }

    /** Host: the user selects something in a part (may be null); the listeners are told on this thread. */
    public void select(IWorkbenchPart part, ISelection selection) {
        selection_ = selection;
        for (ISelectionListener listener : listeners_) {
            listener.selectionChanged(part, selection);
        }
    }

    /** Host: an ExecutionEvent application context holding the current selection and active editor input. */
    public Map<String, Object> evaluationContext() {
        Map<String, Object> result = new HashMap<>();
        result.put(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection_);
        if (editor_ != null) {
            result.put(ISources.ACTIVE_EDITOR_INPUT_NAME, editor_.getEditorInput());
        }
        return result;
    }
}
