package support;

import androidx.lifecycle.LiveData;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

import async.LoadTask;

// Loads a value from source on the executor and delivers it to resultData.
public final class TaskLoader {
    private final Executor executor;
    public final Supplier<?> source;
    public LoadTask currentTask;
    public LoadTask cancellingTask;
    public boolean abandoned;
    /**
     * Receives each delivered value.
     */
    public LiveData resultData = new LiveData();

    public TaskLoader(Executor executor, Supplier<?> source) {
        this.executor = executor;
        this.source = source;
    }

    // Starts the waiting task, unless a cancelled task is still finishing.
    public void startPendingTask() {
        // Requires no cancelling task and a current task still waiting (status 1).
        if (cancellingTask == null && currentTask != null && currentTask.status == 1) {
            // Marked running before it is handed over, so a second call does not start it twice.
            currentTask.status = 2;
            executor.execute(currentTask);
        }
    }
}
