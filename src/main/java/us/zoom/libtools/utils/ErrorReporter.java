package us.zoom.libtools.utils;

import us.zoom.core.helper.ZmLogger;

/** Reports an unexpected, handled error (to the log). */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        ZmLogger.error("ErrorReporter", t, "reported: %s", t);
    }
}
