/*
 * Shows or hides a fixed group of hidable widgets according to a Boolean read from a source each
 * time an event is handled, then forwards the event to the optional next listener.
 */
package com.minetor.ide.controller.listeners;

import com.minetor.ide.controller.IHidable;
import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.logging.Log;

import java.lang.invoke.MethodHandles;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class Visibility implements Listener {

    private Listener next_;
    private IHidable[] customers_;
    private IValueOutput<Boolean> source_;

    private Visibility() {
        // empty
    }

    public static Visibility factory(Listener next, IHidable[] customers, IValueOutput<Boolean> source) {
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");
        Visibility result = new Visibility();
        result.next_ = next;
        result.customers_ = customers;
        result.source_ = source;
        return result;
    }

    @Override
    public void handleEvent(Event event) {
        Boolean state = source_.value();
        Log.debug("changing use state to: " + state);
        // Every customer receives the same state, in array order, and all of them are updated
        // before the next listener runs.
        for (IHidable customer : customers_) {
            customer.visible(state);
        }
        if (next_ != null) next_.handleEvent(event);
    }
}
