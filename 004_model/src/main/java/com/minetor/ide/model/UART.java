/*
 * Holds a serial port's owner name, port name, device path and baud rate, normalising raw strings
 * as they arrive. Both factories and the String setters route input through repath_ and
 * rebaudrate_. The platform-prefixed path is kept for opening the device, and the unprefixed form
 * is kept for display.
 */
package com.minetor.ide.model;

import com.minetor.ide.logging.Log;

import java.io.Serializable;
import java.lang.invoke.MethodHandles;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.core.runtime.Platform;

public class UART implements Serializable {

    private String parent_, name_;
    private String path_, prettypath_;
    private long baudrate_;

    /**
     * Keys match Platform.getOS() values. Only these two platforms have entries.
     */
    private static final ImmutableMap<String, String> prefix_
        = Maps.immutable.with("win32", "\\\\.\\", "linux", "");

    private UART() {};

    /**
     * Leaves path and prettypath null and the baud rate at 0 until the setters run.
     */
    public static UART factory(String parent, String name) {
        Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + ": "
                + " " + name
                + " for " + parent
                + "with unset path and baudrate");
        UART result = new UART();
        result.parent_ = parent;
        result.name_ = name;
        return result;
    }

    public static UART factory(String parent, String name, String path, String baudrate) {
        Log.debug("creating new " + MethodHandles.lookup().lookupClass().getSimpleName() + ": "
                + " " + name
                + " for " + parent
                + " " + path
                + " " + baudrate);
        UART result = new UART();
        result.parent_ = parent;
        result.name_ = name;
        result.path_ = repath_(path);
        result.prettypath_ = path;
        result.baudrate_ = rebaudrate_(baudrate);
        return result;
    }

    // prepends the platform-specific device namespace prefix to the port path
    private static String repath_(String path) {
        // On win32 "COM3" becomes \\.\COM3, and on Linux "/dev/ttyUSB0" is returned unchanged. Any
        // other OS logs a warning and also returns the path without a prefix.
        String result = "";
        switch (Platform.getOS()) {
        case Platform.OS_WIN32:
        case Platform.OS_LINUX:
            result += prefix_.get(Platform.getOS());
            break;
        default:
            Log.warning("unsupported platform");
            break;
        }
        result += path;
        Log.debug("fix path: " + result);
        return result;
    }

    /**
     * A null, empty or non-numeric string makes Long.valueOf throw; the error is logged and 0 is
     * returned. So "115200" gives 115200 but "fast" gives 0.
     */
    private static long rebaudrate_(String baudrate) {
        long result = 0;
        try {
            result = Long.valueOf(baudrate);
        } catch (Exception e) {
            Log.error("baud rate parsing failure", e);
        }
        Log.debug("fix baud rate: " + result);
        return result;
    }

    public String parent() {
        return parent_;
    }

    public String name() {
        return name_;
    }

    public String path() {
        return path_;
    }

    /**
     * Updates both path forms together, so path() and prettypath() stay consistent with each
     * other.
     */
    public void path(String path) {
        Log.debug("setting path: " + path);
        path_ = repath_(path);
        prettypath_ = path;
    }

    public String prettypath() {
        return prettypath_;
    }

    public long baudrate() {
        return baudrate_;
    }

    /**
     * Stores the value as given, without the parsing or zero fallback of the String overload.
     */
    public void baudrate(long baudrate) {
        Log.debug("setting baudrate: " + baudrate);
        baudrate_ = baudrate;
    }

    public void baudrate(String baudrate) {
        Log.debug("setting baudrate: " + baudrate);
        baudrate_ = rebaudrate_(baudrate);
    }

}
