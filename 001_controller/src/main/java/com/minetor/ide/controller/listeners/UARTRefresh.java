/*
 * Keeps a list of serial port names in step with the ports the system reports. The factory fills
 * it once before returning, and each handled event fills it again before passing the event to the
 * optional next listener. Each refresh saves the value currently shown, replaces the list with the
 * sorted port names, then writes the saved value back through the input.
 */
package com.minetor.ide.controller.listeners;

import com.minetor.ide.controller.IModifiableList;
import com.minetor.ide.controller.IValueInput;
import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.logging.Log;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;

import org.eclipse.cdt.serial.SerialPort;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class UARTRefresh implements Listener {

    private Listener next_;
    private IModifiableList<String> source_;
    private IValueInput<String> input_;
    private IValueOutput<String> output_;

    public static UARTRefresh factory(Listener next, IModifiableList<String> source, IValueInput<String> input, IValueOutput<String> output) {
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " listener");
        UARTRefresh result = new UARTRefresh();
        result.next_ = next;
        result.source_ = source;
        result.input_ = input;
        result.output_ = output;
        result.refresh();
        return result;
    }

    @Override
    public void handleEvent(Event event) {
        Log.debug("refreshing UART serial ports");
        refresh();
        if (next_ != null) next_.handleEvent(event);
    }

    /**
     * If listing fails, the exception is logged and the empty default array is used, so the list
     * ends up empty rather than keeping stale ports.
     */
    private void refresh() {
        String[] serialPorts = new String[0];
        try {
            serialPorts = SerialPort.list();
        } catch (Exception e) {
            Log.error("cannot get serial ports", e);
        }

        Arrays.sort(serialPorts);

        // Read before the list is cleared so the earlier choice can be put back at the end.
        String current = output_.value();

        source_.clear();

        for (String port : serialPorts) {
            source_.add(port);
        }

        input_.value(current);
    }
}
