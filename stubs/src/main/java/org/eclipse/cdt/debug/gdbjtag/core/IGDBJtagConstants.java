// Stand-in for org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConstants (CDT GDB JTAG), written from its callers.
package org.eclipse.cdt.debug.gdbjtag.core;

/**
 * Launch configuration attributes of the GDB JTAG launch and their defaults.
 */
public interface IGDBJtagConstants {
    String PREFIX = "org.eclipse.cdt.debug.gdbjtag.core.";
    String ATTR_JTAG_DEVICE_ID = PREFIX + "jtagDeviceId";
    String ATTR_CONNECTION = PREFIX + "connection";
    String ATTR_LOAD_SYMBOLS = PREFIX + "loadSymbols";
    String ATTR_SYMBOLS_FILE_NAME = PREFIX + "symbolsFileName";
    String ATTR_DO_RESET = PREFIX + "doReset";
    String ATTR_DELAY = PREFIX + "delay";
    String ATTR_DO_HALT = PREFIX + "doHalt";
    String ATTR_LOAD_IMAGE = PREFIX + "loadImage";
    String ATTR_SET_STOP_AT = PREFIX + "setStopAt";
    String ATTR_STOP_AT = PREFIX + "stopAt";
    String ATTR_SET_RESUME = PREFIX + "setResume";

    boolean DEFAULT_LOAD_SYMBOLS = true;
    boolean DEFAULT_DO_RESET = true;
    int DEFAULT_DELAY = 3;
    boolean DEFAULT_DO_HALT = false;
    boolean DEFAULT_LOAD_IMAGE = true;
    boolean DEFAULT_SET_STOP_AT = true;
    String DEFAULT_STOP_AT = "main";
    boolean DEFAULT_SET_RESUME = false;
}
