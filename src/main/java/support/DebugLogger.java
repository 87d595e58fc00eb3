/*
 * Thin wrapper over android.util.Log that writes debug messages under one fixed tag.
 */
package support;

import android.util.Log;

public final class DebugLogger {
    private final String tag;

    public DebugLogger(String tag) {
        this.tag = tag;
    }

    public boolean isDebugEnabled() {
        // debug() logs without checking this; callers test it first when they need to.
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void debug(String message, Throwable error) {
        Log.d(tag, message, error);
    }
}
