/*
 * Builds a push button that, on request, opens either a directory chooser or a file chooser and
 * reports the path picked. factory only records the parent, type, texts, listener and start-path
 * source. compose() must run next: it creates the button and the dialog wrapper, and it reads the
 * start path at that moment, so later changes to that source never reach the dialog. value()
 * blocks on the modal dialog each time it is called and returns what the dialog yields.
 */
package com.minetor.ide.view.components.parts;

import com.minetor.ide.controller.IHidable;
import com.minetor.ide.controller.IListenable;
import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.logging.Log;
import com.minetor.ide.view.ICompositor;

import java.lang.invoke.MethodHandles;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class Browse implements IValueOutput<String>, ICompositor, IHidable, IListenable {
    public enum Type {
        DIRECTORY,
        FILE
    };
    
    private Browse() { }
    
    private Composite parent_;
    private Type type_;
    private String label_;
    private String message_;
    /**
     * Selection listener for the button; when null, compose() attaches nothing until listener()
     * supplies one.
     */
    private Listener push_;
    /**
     * Queried once, during compose(), to set the dialog's filter path; both opener factories call
     * value() on it, so it must be non-null by then.
     */
    private IValueOutput<String> startPath_;
    private Button button_;
    /**
     * Null until compose(), and still null afterwards if type_ matches no case, in which case
     * value() returns the empty string.
     */
    private Openable dialog_;
    
    /**
     * Only stores its arguments. No widget exists until compose(), so before then listener() is
     * ignored and value() returns the empty string.
     */
    public static Browse factory(Composite parent, Type type, String label, String message, Listener push, IValueOutput<String> startPath) {
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " component");
        
        Browse result = new Browse();
        
        result.parent_ = parent;
        result.type_ = type;
        result.label_ = label;
        result.message_ = message;
        result.push_ = push;
        result.startPath_ = startPath;
        
        return result;
    }
    
    @Override
    public Composite compose() {
        Log.debug("compose " + MethodHandles.lookup().lookupClass().getSimpleName() + " component");
        
        // The button keeps its preferred width instead of taking spare space; visible() later
        // reuses this GridData to toggle exclude.
        GridData button = new GridData();
        button.horizontalAlignment = GridData.BEGINNING;
        button.verticalAlignment = GridData.CENTER;
        button.grabExcessHorizontalSpace = false;
        
        button_ = new Button(parent_, SWT.PUSH);
        button_.setText(label_);
        button_.setLayoutData(button);
        
        // The opener is chosen once per compose(), and the start path is read at this point, so
        // the dialog opens at the path current at composition time.
        switch(type_) {
            case DIRECTORY: {
                Log.debug("browse for directories");
                dialog_ = DirectoryOpener.factory(parent_.getShell(), message_, startPath_);
                break;
            }
            case FILE: {
                Log.debug("browse for files");
                dialog_ = FileOpener.factory(parent_.getShell(), message_, startPath_);
                break;
            }
            default: {
                Log.error("unexpected Browse type: " + type_);
            }
        }
        
        if (push_ != null) {
            button_.addListener(SWT.Selection, push_);
        }
        
        return parent_;
    }
    
    /**
     * Swaps the button's selection listener, removing the old one first so a press fires only the
     * newest. Calls before compose() or with null are dropped, leaving push_ unchanged.
     */
    synchronized public void listener(Listener l) {
        if (button_ == null) {
            return;
        }
        if (l == null) {
            return;
        }
        
        Log.debug("set new listener");
        
        if (push_ != null) {
            button_.removeListener(SWT.Selection, push_);
        }
        push_ = l;
        button_.addListener(SWT.Selection, push_);
    }
    
    @Override
    public String value() {
        String result = "";
        
        if (dialog_ != null) {
            result = dialog_.open();
        
            Log.debug("returning value: " + result);
        }
        
        return result;
    }
    
    /**
     * Hiding sets exclude as well as visibility so the grid layout gives up the button's cell, and
     * parent_.layout() then recomputes positions; the layout call runs even before compose().
     */
    public void visible(boolean state) {
        Log.debug("change visibility state: " + state);
        
        if (button_ != null) {
            button_.setVisible(state);
            GridData button_data = (GridData) button_.getLayoutData();
            if (button_data != null) {
                button_data.exclude = !state;
                button_.setLayoutData(button_data);
            }
        }
        parent_.layout();
    }
    
    
    /**
     * Common face of the two dialog wrappers, so value() need not know which kind of dialog
     * compose() built.
     */
    private interface Openable {
        public String open();
    }

    
    private static class DirectoryOpener implements Openable {
        private DirectoryDialog dialog_;
        
        public static DirectoryOpener factory(Shell parent, String message, IValueOutput<String> startPath) {
            Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());
            
            DirectoryOpener result = new DirectoryOpener();
            
            // APPLICATION_MODAL blocks input to the application's other windows while the dialog
            // is open; SHEET requests a sheet-style dialog where the platform has one.
            result.dialog_ = new DirectoryDialog(parent, SWT.SHEET|SWT.APPLICATION_MODAL);
            result.dialog_.setMessage(message);
            result.dialog_.setFilterPath(startPath.value());
            
            return result;
        }
        
        @Override
        public String open() {
            Log.debug("open dialog");
            
            return dialog_.open();
        }
    }
    
    
    private static class FileOpener implements Openable {
        private FileDialog dialog_;
        
        public static FileOpener factory(Shell parent, String message, IValueOutput<String> startPath) {
            Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());
            
            FileOpener result = new FileOpener();
            
            result.dialog_ = new FileDialog(parent, SWT.OPEN|SWT.APPLICATION_MODAL);
            // The message becomes the dialog's title here, whereas the directory dialog shows it
            // as its message text.
            result.dialog_.setText(message);
            result.dialog_.setFilterPath(startPath.value());
            
            return result;
        }
        
        @Override
        public String open() {
            Log.debug("open dialog");
            
            return dialog_.open();
        }
    }
}
