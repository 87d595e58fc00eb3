// Stand-in for the observable value holder: its value is set on the main thread, or posted to it.
// The served class keeps the lock, the pending value, NOT_SET and the post runnable to its own
// package; this code reaches them from outside it.
package androidx.lifecycle;

import posting.PostTask;

public class LiveData {
    // Marks "nothing posted".
    public static final Object NOT_SET = new Object();
    public final Object mDataLock = new Object();
    public volatile Object mPendingData = NOT_SET;
    public final PostTask mPostValueRunnable = new PostTask(this);
    public volatile Object value;

    /**
     * This stub only stores the value, unlike LiveData, whose setValue also requires the main
     * thread and notifies active observers.
     */
    public void setValue(Object value) {
        this.value = value;
    }
}
