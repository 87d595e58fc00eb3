/*
 * Failure handler that reports every error as not retryable.
 */
package app.tasks;

public final class NonRetryableHandler extends FailureHandler {
    @Override
    public final boolean isRetryable(Throwable error) {
        return false;
    }
}
