/*
 * Copies the text from a value source into the configuration's user debug options whenever an
 * event arrives, then forwards the event to the next listener if one was given. Instances come
 * only from the factory, which stores the three collaborators as given.
 */
package com.minetor.ide.controller.listeners;

import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;

import java.lang.invoke.MethodHandles;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class UserDebugOptions implements Listener {

    private Config cfg_;
    private Listener next_;
    private IValueOutput<String> source_;

    private UserDebugOptions() {
        // empty
    }

    public static UserDebugOptions factory(Config cfg, Listener next, IValueOutput<String> source) {
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");
        UserDebugOptions result = new UserDebugOptions();
        result.cfg_ = cfg;
        result.next_ = next;
        result.source_ = source;
        return result;
    }

    @Override
    public void handleEvent(Event event) {
        // Read at event time, not when the listener is built, so later edits to the source are
        // picked up.
        String value = source_.value();
        Log.debug("changing user debug options executable to: " + value);
        cfg_.userDebugOptions(value);
        if (next_ != null) next_.handleEvent(event);
    }
}
