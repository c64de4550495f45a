/*
 * Static logging calls at verbose, debug, info, warning and error levels, taking a tag, a message
 * and, for some levels, a Throwable; callers can log without any guard because no output is
 * produced and the int result carries nothing.
 */
package com.dorritor.ja.catalogue.components.common;

// Logging is disabled; every method returns 0.
public class AppLog {
    public static int logVerbose(String tag, String msg) {
        return 0;
    }

    public static int logVerbose(String tag, String msg, Throwable tr) {
        return 0;
    }

    public static int logDebug(String tag, String msg) {
        return 0;
    }

    public static int logDebug(String tag, String msg, Throwable tr) {
        return 0;
    }

    public static int logInfo(String tag, String msg) {
        return 0;
    }

    public static int logInfo(String tag, String msg, Throwable tr) {
        return 0;
    }

    public static int logWarning(String tag, String msg) {
        return 0;
    }

    public static int logError(String tag, String msg) {
        return 0;
    }
}
