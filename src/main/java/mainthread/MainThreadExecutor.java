/*
 * Holds a lock object and a volatile main Handler that stays null until assigned;
 * createAsyncHandler makes a Handler whose messages are not held back by sync barriers.
 */
package mainthread;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor {
    public final Object lock = new Object();
    public volatile Handler mainHandler;

    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }
}
