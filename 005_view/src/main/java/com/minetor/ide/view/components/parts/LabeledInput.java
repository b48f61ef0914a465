/*
 * Places a text label beside a combo box in the parent's grid and exposes the combo's text as a
 * trimmed string, its items as an editable list, and its selection index. factory records the
 * parent, text, spans, an optional change listener and an interactivity state. compose() builds
 * the widgets, picks the combo style and enabled flag from that state, and runs any stored
 * initializer last. clear() and refresh() cooperate through the cleared_ flag so that refilling
 * the list after a clear selects the first new item. Item and value methods do nothing or return
 * defaults until compose() has made the combo.
 */
package com.minetor.ide.view.components.parts;

import com.minetor.ide.controller.IHidable;
import com.minetor.ide.controller.IInitializable;
import com.minetor.ide.controller.IListenable;
import com.minetor.ide.controller.IModifiableList;
import com.minetor.ide.controller.ISelectable;
import com.minetor.ide.controller.IValueInput;
import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.controller.initializers.IInitializer;
import com.minetor.ide.logging.Log;
import com.minetor.ide.view.ICompletionist;
import com.minetor.ide.view.ICompositor;

import java.lang.invoke.MethodHandles;
import java.util.Collection;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class LabeledInput implements IValueInput<String>, IValueOutput<String>, ISelectable, IModifiableList<String>, ICompositor, ICompletionist, IHidable, IListenable, IInitializable {
    public enum Interactivity {INTERACTIVE, READONLY, NONINTERACTIVE};
    /**
     * Enabled flag per state: INTERACTIVE and READONLY combos accept user input, while a
     * NONINTERACTIVE combo is created disabled.
     */
    private static final ImmutableMap<Interactivity,Boolean> interactivity_ = Maps.immutable.with(Interactivity.INTERACTIVE, true, Interactivity.READONLY, true, Interactivity.NONINTERACTIVE, false);
    /**
     * Combo style per state: READONLY is a drop-down whose text comes only from its item list,
     * with scroll bars; the other two use the default style and differ only in the enabled flag.
     */
    private static final ImmutableMap<Interactivity,Integer> style_ = Maps.immutable.with(Interactivity.INTERACTIVE, SWT.NONE, Interactivity.READONLY, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL, Interactivity.NONINTERACTIVE, SWT.NONE);
    private static final Integer DEFAULT_LABEL_SPAN = 1;
    private static final Integer DEFAULT_COMBO_SPAN = 1;
    
    private LabeledInput() { }
    
    /**
     * Set by clear() and consumed by the next refresh(), which then selects item 0 instead of the
     * current selection.
     */
    private boolean cleared_;
    private Composite parent_;
    private String label_;
    private Label labelWidget_;
    private Integer labelSpan_;
    private Combo input_;
    private Integer comboSpan_;
    private Listener modification_ = null;
    private Listener focus_ = null;
    private Interactivity state_;
    private IInitializer initializer_ = null;
    
    /**
     * The shorter factories fill in one-column spans and INTERACTIVE for whatever arguments they
     * omit.
     */
    public static LabeledInput factory(Composite parent, String label, Listener modification) {
        return factory(parent, label, DEFAULT_LABEL_SPAN, DEFAULT_COMBO_SPAN, modification, Interactivity.INTERACTIVE);
    }
    
    public static LabeledInput factory(Composite parent, String label, Listener modification, Interactivity state) {
        return factory(parent, label, DEFAULT_LABEL_SPAN, DEFAULT_COMBO_SPAN, modification, state);
    }
    
    public static LabeledInput factory(Composite parent, String label, Integer comboSpan, Listener modification) {
        return factory(parent, label, DEFAULT_LABEL_SPAN, comboSpan, modification, Interactivity.INTERACTIVE);
    }
    
    public static LabeledInput factory(Composite parent, String label, Integer comboSpan, Listener modification, Interactivity state) {
        return factory(parent, label, DEFAULT_LABEL_SPAN, comboSpan, modification, state);
    }
    
    public static LabeledInput factory(Composite parent, String label, Integer labelSpan, Integer comboSpan, Listener modification) {
        return factory(parent, label, labelSpan, comboSpan, modification, Interactivity.INTERACTIVE);
    }
    
    public static LabeledInput factory(Composite parent, String label, Integer labelSpan, Integer comboSpan, Listener modification, Interactivity state) {
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " component");
        
        LabeledInput result = new LabeledInput();
        
        result.cleared_ = false;
        result.parent_ = parent;
        result.label_ = label;
        result.labelSpan_ = labelSpan;
        result.comboSpan_ = comboSpan;
        result.modification_ = modification;
        result.state_ = state;
        
        return result;
    }
    
    public Composite compose() {
        Log.debug("compose " + MethodHandles.lookup().lookupClass().getSimpleName() + " component: " +
            " label span = " + labelSpan_ + " combo span = " + comboSpan_);
        
        GridData label = new GridData();
        label.horizontalAlignment = GridData.BEGINNING;
        label.verticalAlignment = GridData.CENTER;
        label.horizontalSpan = labelSpan_;
        label.grabExcessHorizontalSpace = false;
        
        labelWidget_ = new Label(parent_, SWT.NONE);
        labelWidget_.setText(label_);
        labelWidget_.setFont(parent_.getFont());
        labelWidget_.setLayoutData(label);
        
        // The combo fills its cells and grabs spare width, unlike the label, so a wider parent
        // widens only the input.
        GridData input = new GridData();
        input.horizontalAlignment = GridData.FILL;
        input.horizontalSpan = comboSpan_;
        input.grabExcessHorizontalSpace = true;
        
        input_ = new Combo(parent_, style_.get(state_));
        input_.setLayoutData(input);
        // Modify, which fires on text edits, is hooked only for INTERACTIVE; Selection is hooked
        // in every state, so picking an item always reaches the listener.
        if (modification_ != null) {
            if (Interactivity.INTERACTIVE == state_) {
                input_.addListener(SWT.Modify, modification_);
            }
            input_.addListener(SWT.Selection, modification_);
        }
        if (focus_ != null) {
            input_.addListener(SWT.FocusIn, focus_);
        }
        // A NONINTERACTIVE combo ends up disabled: it shows text set by code but takes no user
        // input.
        input_.setEnabled(interactivity_.get(state_));
        
        // Runs after the combo exists so the initializer can fill items and set values; an
        // initializer given after compose() is never run.
        if (initializer_ != null) {
            initializer_.initialize();
        }
        
        return parent_;
    }
    
    /**
     * Mirrors the event types registered in compose(), so removal hits exactly what was added.
     * Before compose() the listener is only kept, and compose() registers it.
     */
    synchronized public void listener(Listener l) {
        if (l == null) {
            return;
        }
        if (input_ == null) {
            modification_ = l;
            return;
        }
        
        Log.debug("update listener");
            
        if (modification_ != null) {
            if (Interactivity.INTERACTIVE == state_) {
                input_.removeListener(SWT.Modify, modification_);
            }
            input_.removeListener(SWT.Selection, modification_);
        }
        modification_ = l;
        if (Interactivity.INTERACTIVE == state_) {
            input_.addListener(SWT.Modify, modification_);
        }
        input_.addListener(SWT.Selection, modification_);
    }
    
    public void initializer(IInitializer init) {
        Log.debug("update initializer");
        
        if (init == null) {
            return;
        }
        
        initializer_ = init;
    }
    
    /**
     * A null listener is ignored. The new listener replaces the previous one on the combo when the
     * combo already exists; otherwise compose() registers it.
     */
    public void onFocus(Listener l) {
        Log.debug("update focus listener");
    
        if (l != null) {
            if (input_ != null && focus_ != null) {
                input_.removeListener(SWT.FocusIn, focus_);
            }
            
            focus_ = l;
            
            if (input_ != null) {
                input_.addListener(SWT.FocusIn, focus_);
            }
        }
    }
    
    @Override
    synchronized public void add(String input) {
        if (input_ != null) {
            Log.debug("add " + input.trim() + " to combo");
        
            input_.add(input.trim());
        } else {
            Log.debug("attempt to add to combo that doesn't exist yet");
        }
        
    }
    
    @Override
    synchronized public void add(String[] input) {
        if (input_ != null) {
            for (String i : input) {
                Log.debug("add " + i.trim() + " to combo");
            
                input_.add(i.trim());
            }
        } else {
            Log.debug("attempt to add to combo that doesn't exist yet");
        }
    }
    
    /**
     * Same trimming and dropping as the array variant, appending items in the collection's
     * iteration order.
     */
    synchronized public void add(Collection<String> input) {
        if (input_ != null) {
            for (String i : input) {
                Log.debug("add " + i.trim() + " to combo");
            
                input_.add(i.trim());
            }
        } else {
            Log.debug("attempt to add to combo that doesn't exist yet");
        }
    }
    
    /**
     * Empties the item list and the selection; cleared_ is set even before compose(), so the next
     * refresh() starts from item 0.
     */
    synchronized public void clear() {
        Log.debug("clearing combo entries");
        
        if (input_ != null) {
            input_.clearSelection();
            input_.deselectAll();
            input_.removeAll();
        }
        
        cleared_ = true;
    }
    
    /**
     * Re-selects the current item and copies its text into the combo. After clear(), index()
     * reports -1, so cleared_ forces index 0: clearing, adding three items, then refreshing
     * selects and shows the first item. With no clear and nothing selected, -1 fails the bounds
     * check and nothing changes. cleared_ is reset even when the list is still empty.
     */
    synchronized public void refresh() {
        int index = index();
        
        if (cleared_) {
            index = 0;
            cleared_ = false;
        }
        
        Log.debug("refreshing combo with index: " + index);
        
        if (index >= 0 && items() > index) {
            index(index);
            String value = input_.getItem(index);
            value(value);
        } else {
            Log.debug("but index was out of bounds");
        }
    }
    
    /**
     * -1 means either no item is selected or the combo does not exist yet.
     */
    synchronized public int index() {
        int result = -1;
        
        if (input_ != null) {
            result = input_.getSelectionIndex();    
        }
        Log.debug("returning combo index: " + result);
        
        return result;
    }
    
    /**
     * Only the upper bound is checked against items(): with three items, 3 logs a warning and 2
     * selects the last item.
     */
    synchronized public void index(int item) {
        if (input_ != null) {
            Log.debug("setting index " + item);
            
            if (items() > item) {
                input_.select(item);
            } else {
                Log.warning("but it was out of bounds");
            }
        }
    }
    
    /**
     * Reports 0 before compose().
     */
    synchronized public int items() {
        int result = 0;
        
        if (input_ != null) {
            result = input_.getItemCount();    
        }
        Log.debug("returning number of items in combo: " + result);
        
        return result;
    }
    
    @Override
    synchronized public void value(String value) {
        if (input_ != null && value != null) {
            Log.debug("setting combo value: " + value.trim());
            
            input_.setText(value.trim());
        }
    }

    @Override
    synchronized public String value() {
        String result = "";
        
        if (input_ != null) {
            result = input_.getText().trim();
        }
        
        Log.debug("getting combo value: " + result);
        
        return result;
    }
    
    @Override
    synchronized public boolean isComplete() {
        boolean result = false;
        
        if (input_ != null) {
            result = !value().isEmpty() || (-1 != input_.getSelectionIndex());
        }
        
        Log.debug("completion status: " + result);
        
        return result;
    }
    
    /**
     * Shows or hides label and combo together; exclude makes the grid layout skip their cells so
     * the row collapses, and parent_.layout() applies the change.
     */
    public void visible(boolean state) {
        Log.debug("change visibility to: " + state);
        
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
