package posting;

import androidx.lifecycle.A_2;

// Sets the value that was waiting to be posted.
public final class PostTask implements Runnable {
    private final A_2 data;

    public PostTask(A_2 data) {
        this.data = data;
    }

    @Override
    public void run() {
        Object value;
        synchronized (data.a) {
            value = data.f;
            data.f = A_2.k;
        }
        data.h(value);
    }
}
