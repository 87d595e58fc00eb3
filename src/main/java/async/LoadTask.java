/*
 * Runnable for one TaskLoader load: it calls the loader's source on whatever thread runs it and
 * passes the value, together with this task, to a DispatchTask.
 */
package async;

import java.util.concurrent.atomic.AtomicBoolean;

import app.tasks.DispatchTask;
import support.TaskLoader;

public final class LoadTask implements Runnable {
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public final TaskLoader loader;
    // 1 waiting, 2 running, 3 finished.
    public volatile int status = 1;

    public LoadTask(TaskLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        new DispatchTask(3, loader.source.get(), this).run();
    }
}
