package refresh;

import android.os.Handler;

import app.tasks.DispatchTask;
import support.DebugLogger;

// Refreshes the token of an app's signed-in user on the handler's thread.
public final class TokenRefresher {
    public static final DebugLogger LOGGER = new DebugLogger("TokenRefresher");
    private final Handler handler;

    public TokenRefresher(Handler handler) {
        this.handler = handler;
    }

    /**
     * Runs on a later turn of the handler's looper, never inline, even with a delay of 0.
     */
    public void schedule(String appName, long delayMillis) {
        handler.postDelayed(new DispatchTask(this, appName), delayMillis);
    }
}
