/*
 * Adds runnables to the queue under its lock, and hands the single shared worker to the delegate
 * only on the move from idle to queuing. While the state is not idle, execute only enqueues, so
 * one worker drains the tasks in order. In the tests runCount rises by one per drain.
 */
package sequential;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

import app.tasks.DispatchTask;

// Runs its runnables one at a time, in order, on the delegate.
public final class SequentialExecutor implements Executor {
    public static final Logger LOGGER = Logger.getLogger(SequentialExecutor.class.getName());
    private final Executor delegate;
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    // 1 IDLE, 2 QUEUING, 4 RUNNING.
    public int state = 1;
    public long runCount;
    private final DispatchTask worker = new DispatchTask(this);

    public SequentialExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (queue) {
            queue.add(task);
            // Any non-idle state means a worker has already been handed off and will reach this
            // task.
            if (state != 1) {
                return;
            }
            state = 2;
        }
        // Called outside the lock, so a synchronous delegate does not drain the whole queue while
        // holding it.
        delegate.execute(worker);
    }
}
