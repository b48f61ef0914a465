// Stand-in for org.eclipse.cdt.serial.SerialPort (CDT serial), written from its callers.
package org.eclipse.cdt.serial;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SerialPort {
    private SerialPort() {
    }

    /** The machine's serial devices: /dev/ttyS*, /dev/ttyUSB*, /dev/ttyACM*, sorted. */
    public static String[] list() {
        List<String> result = new ArrayList<>();
        String[] names = new File("/dev").list();
        for (String name : names != null ? names : new String[0]) {
            if (name.matches("tty(S|USB|ACM)\\d+")) {
                result.add("/dev/" + name);
            }
        }
        result.sort(null);
        return result.toArray(new String[0]);
    }
}
