/*
 * Reacts to a failed token refresh according to its tag. For tag 0 it logs the error with its
 * throwable, takes the app name and the TokenRefresher from the DispatchTask's two arguments, and
 * schedules that app's refresh again after 30 seconds. Any other tag is ignored.
 */
package refresh;

import com.google.android.gms.tasks.OnFailureListener;

import app.tasks.DispatchTask;

public final class RefreshFailureListener implements OnFailureListener {
    static final long RETRY_DELAY_MILLIS = 30000;
    private final DispatchTask task;
    private final int tag;

    public RefreshFailureListener(DispatchTask task, int tag) {
        this.task = task;
        this.tag = tag;
    }

    @Override
    public void onFailure(Exception error) {
        switch (tag) {
            case 0:
                // A failed refresh is tried again later.
                TokenRefresher.LOGGER.debug("Token refresh failed", error);
                ((TokenRefresher) task.secondArg).schedule((String) task.firstArg, RETRY_DELAY_MILLIS);
                break;
        }
    }
}
