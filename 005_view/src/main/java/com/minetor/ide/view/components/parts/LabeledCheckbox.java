/*
 * Pairs a text label with a check box in the parent's grid and exposes the box as a boolean value.
 * factory records the parent, text, column spans and optional selection listener. compose() then
 * creates both widgets, starts the box unchecked, hooks the listener and finally runs any
 * initializer handed in earlier, so that initializer sees finished widgets. Reading and writing
 * the value, swapping the listener and hiding the pair all act on the widgets compose() made, and
 * fall back to defaults or do nothing before it.
 */
package com.minetor.ide.view.components.parts;

import com.minetor.ide.controller.IHidable;
import com.minetor.ide.controller.IInitializable;
import com.minetor.ide.controller.IListenable;
import com.minetor.ide.controller.IValueInput;
import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.controller.initializers.IInitializer;
import com.minetor.ide.logging.Log;
import com.minetor.ide.view.ICompositor;

import java.lang.invoke.MethodHandles;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class LabeledCheckbox implements IValueInput<Boolean>, IValueOutput<Boolean>, ICompositor, IHidable, IListenable, IInitializable {
    private LabeledCheckbox() { }
    
    /**
     * Initial state of the box, and the value that value() reports before compose().
     */
    private static final boolean DEFAULT_INPUT = false;
    /**
     * Label and box each take one grid column unless the five-argument factory passes other spans.
     */
    private static final Integer DEFAULT_LABEL_SPAN = 1;
    private static final Integer DEFAULT_CHECKBOX_SPAN = 1;
    
    private Composite parent_;
    private String label_;
    private Label labelWidget_;
    private Integer labelSpan_;
    private Button input_;
    private Integer checkboxSpan_;
    private Listener modification_ = null;
    private IInitializer initializer_ = null;
    
    public static LabeledCheckbox factory(Composite parent, String label, Listener modification) {
        return factory(parent, label, DEFAULT_LABEL_SPAN, DEFAULT_CHECKBOX_SPAN, modification);
    }
    
    public static LabeledCheckbox factory(Composite parent, String label, Integer labelSpan, Integer checkboxSpan, Listener modification) {
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " component");
        
        LabeledCheckbox result = new LabeledCheckbox();
        
        result.parent_ = parent;
        result.labelSpan_ = labelSpan;
        result.label_ = label;
        result.checkboxSpan_ = checkboxSpan;
        result.modification_ = modification;
        
        return result;
    }
    
    public Composite compose() {
        Log.debug("compose " + MethodHandles.lookup().lookupClass().getSimpleName() + " component");
        
        // The label keeps its natural size while the box's cell grabs spare horizontal space, so
        // extra row width goes to the box side.
        GridData label = new GridData();
        label.horizontalAlignment = GridData.BEGINNING;
        label.verticalAlignment = GridData.CENTER;
        label.horizontalSpan = labelSpan_;
        label.grabExcessHorizontalSpace = false;
        
        labelWidget_ = new Label(parent_, SWT.NONE);
        labelWidget_.setText(label_);
        labelWidget_.setFont(parent_.getFont());
        labelWidget_.setLayoutData(label);
        
        GridData check = new GridData();
        check.horizontalAlignment = GridData.BEGINNING;
        check.verticalAlignment = GridData.CENTER;
        check.horizontalSpan = checkboxSpan_;
        check.grabExcessHorizontalSpace = true;
        
        input_ = new Button(parent_, SWT.CHECK);
        input_.setSelection(DEFAULT_INPUT);
        if (modification_ != null) {
            input_.addListener(SWT.Selection, modification_);
        }
        input_.setLayoutData(check);
        
        // Runs after both widgets exist so the initializer can set the box through value(); an
        // initializer supplied after compose() is stored but never run.
        if (initializer_ != null) {
            initializer_.initialize();
        }
        
        return parent_;
    }
    
    /**
     * Replaces the box's selection listener, removing the old one first; before compose() or for
     * null the call is ignored and the factory's listener stays.
     */
    synchronized public void listener(Listener l) {
        if (input_ == null) {
            return;
        }
        if (l == null) {
            return;
        }
        
        Log.debug("set new listener");
        
        if (modification_ != null) {
            input_.removeListener(SWT.Selection, modification_);
        }
        modification_ = l;
        input_.addListener(SWT.Selection, modification_);
    }
    
    /**
     * A null argument keeps the current initializer; only compose() ever runs it.
     */
    public void initializer(IInitializer init) {
        Log.debug("update initializer");
        
        if (init == null) {
            return;
        }
        
        initializer_ = init;
    }
    
    @Override
    synchronized public void value(Boolean input) {
        if (input_ != null) {
            Log.debug("setting boolean value: " + input);
        
            input_.setSelection(input);
        } else {
            Log.debug("attempt to set value before components was composed");
        }
    }
    
    @Override
    synchronized public Boolean value() {
        // Reports DEFAULT_INPUT, that is false, until compose() has created the box.
        Boolean result = DEFAULT_INPUT;
        
        if (input_ != null) {
            result = input_.getSelection();
        } else {
            Log.debug("attempt to get value before components was composed");
        }
        
        return result;
    }

    @Override
    public void visible(boolean state) {
        Log.debug("change visibility state: " + state);
        
        if (labelWidget_ != null) {
            labelWidget_.setVisible(state);
            GridData label_data = (GridData) labelWidget_.getLayoutData();
            if (label_data != null) {
                label_data.exclude = !state;
                labelWidget_.setLayoutData(label_data);
            }
        }
        if (input_ != null) {
            input_.setVisible(state);
            GridData input_data = (GridData) input_.getLayoutData();
            if (input_data != null) {
                input_data.exclude = !state;
                input_.setLayoutData(input_data);
            }
        }
        parent_.layout();
    }
}
