// Stand-in for org.eclipse.ui.ide.IDE (Eclipse IDE workbench), written from its callers.
package org.eclipse.ui.ide;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.Workbench;

public final class IDE {
    private IDE() {
    }

    /** Prints the file's location to stdout; the returned editor becomes the page's active editor. */
    public static IEditorPart openEditor(IWorkbenchPage page, IFile file) {
        System.out.println("Opened editor: " + file.getLocation().toOSString());
        IFileEditorInput input = new IFileEditorInput() {
            @Override
            public IFile getFile() {
                return file;
            }

            @Override
            public <T> T getAdapter(Class<T> adapter) {
                return adapter.isInstance(file) ? adapter.cast(file) : null;
            }
        };
        IEditorPart result = () -> input;
        ((Workbench) page).setActiveEditor(result);
        return result;
    }
}
