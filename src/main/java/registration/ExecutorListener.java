package registration;

import java.util.concurrent.Executor;

import repo.TokenListener;

// A token listener and the executor that it is called on.
public final class ExecutorListener {
    /**
     * The listener is called through this executor, not directly.
     */
    public final Executor executor;
    public final TokenListener listener;

    public ExecutorListener(Executor executor, TokenListener listener) {
        this.executor = executor;
        this.listener = listener;
    }
}
