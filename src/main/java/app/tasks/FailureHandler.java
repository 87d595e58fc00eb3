/*
 * Base for handlers that decide whether a given failure may be retried.
 */
package app.tasks;

public abstract class FailureHandler {
    public abstract boolean isRetryable(Throwable error);
}
