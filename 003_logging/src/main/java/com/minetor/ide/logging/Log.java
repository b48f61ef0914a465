package com.minetor.ide.logging;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Logging facility for the plugins
 */
public class Log {

    /** Severity levels, increasing */
    public enum Severity {
        /** No log output */
        NONE,

        /** Error condition */
        ERROR,

        /** Warning condition */
        WARNING,

        /** Informational condition */
        INFO,

        /** Debug condition */
        DEBUG
    }

    /** The Eclipse logging facility */
    private static final ILog backend_ = Platform.getLog(Activator.getDefault().getBundle());

    /** The current severity level */
    private static volatile Severity severity_ = Severity.WARNING;

    /** Map of our severity leves */
    private static final ImmutableMap<Severity, Integer> map_ =
            Maps.immutable.with(Severity.ERROR, IStatus.ERROR, Severity.WARNING, IStatus.WARNING, Severity.INFO, IStatus.INFO, Severity.DEBUG,
                                IStatus.OK);

    /**
     * Construct a new Log
     */
    private Log() {
        // nothing to do
    }

    /**
     * Set severity. Defaults to {@link Severity#WARNING}
     *
     * @param severity new severity level to set
     */
    public static void severity(Severity severity) {
        // A null level makes every later logging call throw, since each one switches on severity_.
        severity_ = severity;
    }

    /**
     * Get severity
     *
     * @return current severity level
     */
    public static Severity severity() {
        return severity_;
    }

    /**
     * Log message with given severity
     *
     * @param severity message severity
     * @param msg message text
     * @param e exception that caused the message, if any, or {@code null}
     */
    private static void log_(final Severity severity, final String msg, final Exception e) {

        // Index 0 of this trace is log_, 1 is the public level method and 2 is that method's
        // caller, so log_ must only be called directly from those methods.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();

        // NONE has no entry in map_ and would unbox null here; the level methods never pass it.
        // DEBUG is reported as IStatus.OK. The first use of Log initialises backend_ through
        // Activator.getDefault, so that use fails if the plugin has not started.
        backend_.log(new Status(map_.get(severity), stackTrace[2].getClassName(), stackTrace[2].getMethodName() + "(): " + msg, e));
    }

    /**
     * Log a error message
     *
     * @param msg message text
     */
    public static void error(final String msg) {

        // Cases fall through, so ERROR, WARNING, INFO and DEBUG all log errors. NONE matches no
        // case, so nothing is written.
        switch (severity_) {
            case DEBUG:
            case INFO:
            case WARNING:
            case ERROR:
                log_(Severity.ERROR, msg, null);
                break;
        }
    }

    /**
     * Log a error message
     *
     * @param msg message text
     * @param e exception that caused the message (can be null)
     */
    public static void error(final String msg, final Exception e) {

        switch (severity_) {
            case DEBUG:
            case INFO:
            case WARNING:
            case ERROR:
                log_(Severity.ERROR, msg, e);
                break;
        }
    }

    /**
     * Log a warning message
     *
     * @param msg message text
     */
    public static void warning(final String msg) {

        // Same pattern: WARNING, INFO and DEBUG log warnings, while ERROR and NONE drop them.
        switch (severity_) {
            case DEBUG:
            case INFO:
            case WARNING:
                log_(Severity.WARNING, msg, null);
                break;
        }
    }

    /**
     * Log a warning message
     *
     * @param msg message text
     * @param e exception that caused the message (can be null)
     */
    public static void warning(final String msg, final Exception e) {

        switch (severity_) {
            case DEBUG:
            case INFO:
            case WARNING:
                log_(Severity.WARNING, msg, e);
                break;
        }
    }

    /**
     * Log a informational message
     *
     * @param msg message text
     */
    public static void info(final String msg) {

        // Only INFO and DEBUG let informational messages through.
        switch (severity_) {
            case DEBUG:
            case INFO:
                log_(Severity.INFO, msg, null);
                break;
        }
    }

    /**
     * Log a informational message
     *
     * @param msg message text
     * @param e exception that caused the message (can be null)
     */
    public static void info(final String msg, final Exception e) {

        switch (severity_) {
            case DEBUG:
            case INFO:
                log_(Severity.INFO, msg, e);
                break;
        }
    }

    /**
     * Log a debug message
     *
     * @param msg message text
     */
    public static void debug(final String msg) {

        // Debug output is written only at DEBUG level.
        switch (severity_) {
            case DEBUG:
                log_(Severity.DEBUG, msg, null);
                break;
        }
    }

    /**
     * Log a debug message
     *
     * @param msg message text
     * @param e exception that caused the message (can be null)
     */
    public static void debug(final String msg, final Exception e) {

        switch (severity_) {
            case DEBUG:
                log_(Severity.DEBUG, msg, e);
                break;
        }
    }
}
