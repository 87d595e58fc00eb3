/*
 * Keeps at most one retry pending on the handler: retry cancels any earlier one, then posts a new
 * DispatchTask after the current delay. Successive calls wait 1, 2, 4, 8 and 16 seconds, then 30
 * seconds from then on.
 */
package scheduling;

import android.os.Handler;

import app.tasks.DispatchTask;
import connection.RetryAction;

// Schedules retries on the handler, doubling the delay after each one up to a maximum.
public final class RetryHelper {
    static final long INITIAL_DELAY_MILLIS = 1000;
    static final long MAX_DELAY_MILLIS = 30000;
    private final Handler handler;
    private long delayMillis = INITIAL_DELAY_MILLIS;
    public Runnable scheduledRetry;

    public RetryHelper(Handler handler) {
        this.handler = handler;
    }

    public void retry(RetryAction action) {
        if (scheduledRetry != null) {
            handler.removeCallbacks(scheduledRetry);
        }
        scheduledRetry = new DispatchTask(15, action, this);
        handler.postDelayed(scheduledRetry, delayMillis);
        // Math.min caps the growth: 16000 doubles to 32000, which is stored as 30000.
        delayMillis = Math.min(delayMillis * 2, MAX_DELAY_MILLIS);
    }
}
