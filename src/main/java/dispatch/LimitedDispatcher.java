package dispatch;

import java.util.ArrayDeque;

import app.tasks.DispatchTask;
import app.tasks.Dispatcher;
import context.ExecutionContext;

// Runs its tasks on the dispatcher with at most parallelism workers at a time.
public final class LimitedDispatcher implements ExecutionContext {
    public final Dispatcher dispatcher;
    /**
     * The most workers that may be running at once.
     */
    private final int parallelism;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private int runningWorkers;

    public LimitedDispatcher(Dispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    public void dispatch(Runnable task) {
        Runnable first;
        // Adding and counting share one lock, so no task can be queued with no worker left to take
        // it.
        synchronized (queue) {
            queue.add(task);
            // Every slot is taken, so a running worker will pick the task up through nextTask.
            if (runningWorkers >= parallelism) {
                return;
            }
            runningWorkers++;
            // FIFO: the worker starts with the oldest queued task, which is not always the one
            // just added.
            first = queue.poll();
        }
        // Called outside the lock, so the dispatcher never runs while the queue is held.
        dispatcher.dispatch(this, new DispatchTask(2, first, this));
    }

    // Returns null, and counts the worker as stopped, when the queue is empty.
    public Runnable nextTask() {
        synchronized (queue) {
            Runnable next = queue.poll();
            if (next == null) {
                // Decremented in the same lock as the poll, so a later dispatch sees a free slot
                // and starts a worker.
                runningWorkers--;
            }
            return next;
        }
    }
}
