package posting;

import androidx.lifecycle.LiveData;

// Sets the value that was waiting to be posted.
public final class PostTask implements Runnable {
    private final LiveData data;

    public PostTask(LiveData data) {
        this.data = data;
    }

    @Override
    public void run() {
        Object value;
        // Reset under the lock, so a later postValue counts as a new post.
        synchronized (data.mDataLock) {
            value = data.mPendingData;
            data.mPendingData = LiveData.NOT_SET;
        }
        // Set outside the lock; it delivers the latest posted value.
        data.setValue(value);
    }
}
