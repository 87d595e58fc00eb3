package connection;

// The caller's reconnect attempt.
public interface RetryAction extends Runnable {
}
