/*
 * Robolectric tests for the execution jobs: LimitedDispatcher batching, SequentialExecutor
 * ordering, TaskLoader delivery and cancellation, and several DispatchTask tags and helper
 * classes. Executors here either collect runnables in handed, so the test runs each hand-off by
 * hand, or run them inline. A per-test uncaught-exception handler records error messages in ran,
 * among the tasks' own records.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import async.LoadTask;
import context.EmptyExecutionContext;
import dispatch.LimitedDispatcher;
import function.ResultConsumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sequential.SequentialExecutor;
import support.TaskLoader;

@RunWith(RobolectricTestRunner.class)
public class ExecutionJobsTest {
    final List<Object> ran = new ArrayList<>();
    final List<Runnable> handed = new ArrayList<>();
    final Executor later = handed::add;
    Thread.UncaughtExceptionHandler saved;

    @Before
    public void catchUncaught() {
        saved = Thread.currentThread().getUncaughtExceptionHandler();
        // Errors reported to this thread's handler appear in ran as their message, in the order
        // they occur among the task records.
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> ran.add(error.getMessage()));
    }

    @After
    public void restoreUncaught() {
        // Puts back the saved handler so later tests see the usual one.
        Thread.currentThread().setUncaughtExceptionHandler(saved);
    }

    Runnable record(Object name) {
        return () -> ran.add(name);
    }

    @Test
    public void limitedDispatcherBatchesAndRedispatchesAfterSixteen() {
        // Parallelism 1, so only one worker is out at a time.
        LimitedDispatcher limited = new LimitedDispatcher(new Dispatcher(later), 1);
        // Throws first; the test expects the worker to report this through the thread handler as
        // "boom" and carry on with the next task.
        limited.dispatch(() -> {
            throw new IllegalStateException("boom");
        });
        // The one worker is already counted, so these 19 tasks only enter the queue.
        for (int i = 1; i < 20; i++) {
            limited.dispatch(record(i));
        }
        assertEquals(1, handed.size());
        // The first run is expected to take 16 tasks, "boom" and then 1 to 15, and to leave a new
        // hand-off for the rest.
        handed.remove(0).run();
        assertEquals("boom", ran.get(0));
        assertEquals(15, ran.get(15));
        assertEquals(16, ran.size());
        // The second run takes 16 to 19, and nothing more is expected to be handed once the queue
        // is empty.
        handed.remove(0).run();
        assertEquals(20, ran.size());
        assertEquals(19, ran.get(19));
        assertTrue(handed.isEmpty());
    }

    @Test
    public void sequentialExecutorRunsInOrderAndLogsFailures() {
        // A collecting delegate shows that three execute calls produce only one hand-off.
        SequentialExecutor executor = new SequentialExecutor(later);
        executor.execute(record("a"));
        // Records the worker's description while it is running and then throws, to show that a
        // failure does not stop the tasks after it.
        executor.execute(() -> {
            ran.add(handed.get(0).toString());
            throw new IllegalStateException("boom");
        });
        executor.execute(record("c"));
        assertEquals(1, handed.size());
        // Only the first execute moved the state from idle to queuing.
        assertEquals("SequentialExecutorWorker{state=QUEUING}", handed.get(0).toString());
        handed.get(0).run();
        assertEquals("a", ran.get(0));
        assertTrue(((String) ran.get(1)).startsWith("SequentialExecutorWorker{running="));
        assertEquals("c", ran.get(2));
        // Once the queue is drained, the worker is expected to be back in the idle state, having
        // counted one run.
        assertEquals("SequentialExecutorWorker{state=IDLE}", handed.get(0).toString());
        assertEquals(1, executor.runCount);
    }

    @Test
    public void loaderPostsValueToMainThreadFromBackground() throws Exception {
        // A collecting executor lets the load run on a separate thread.
        TaskLoader loader = new TaskLoader(later, () -> "loaded");
        LoadTask task = loader.currentTask = new LoadTask(loader);
        loader.startPendingTask();
        // Runs the LoadTask off the main thread, which is where the source is called.
        Thread thread = new Thread(handed.get(0));
        thread.start();
        thread.join();
        // Nothing is set until the main looper runs the posted value.
        assertNull(loader.resultData.value);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("loaded", loader.resultData.value);
        // Status 3 means finished, and the loader is expected to have let go of the task.
        assertEquals(3, task.status);
        assertNull(loader.currentTask);
    }

    @Test
    public void loaderDropsCancelledAndAbandonedLoadsAndStartsWaitingOne() {
        // Runnable::run makes every started load run inline on the test thread.
        TaskLoader loader = new TaskLoader(Runnable::run, () -> "loaded");
        LoadTask cancelled = loader.cancellingTask = new LoadTask(loader);
        cancelled.cancelled.set(true);
        LoadTask waiting = loader.currentTask = new LoadTask(loader);
        // Blocked because a cancelled task is still finishing, so the waiting task stays at status
        // 1.
        loader.startPendingTask();
        assertEquals(1, waiting.status);
        // Finishing the cancelled task is expected to start the waiting one inline, so both end at
        // status 3 and a value is delivered.
        cancelled.run();
        assertEquals(3, cancelled.status);
        assertEquals(3, waiting.status);
        assertEquals("loaded", loader.resultData.value);

        loader.resultData.setValue(null);
        // An abandoned loader is expected to deliver nothing and to keep its current task.
        loader.abandoned = true;
        LoadTask abandoned = loader.currentTask = new LoadTask(loader);
        loader.startPendingTask();
        assertNull(loader.resultData.value);
        assertSame(abandoned, loader.currentTask);
    }

    @Test
    public void rethrowsOnThread() {
        Exception cause = new Exception("cause");
        // Tag 12 is expected to throw a RuntimeException with the given message and the given
        // cause.
        RuntimeException error = assertThrows(RuntimeException.class, () -> new DispatchTask(12, "failed", cause).run());
        assertEquals("failed", error.getMessage());
        assertSame(cause, error.getCause());
    }

    @Test
    public void handsValueToConsumer() {
        // Tag 99 is expected to hand the second argument to the consumer.
        new DispatchTask(99, (ResultConsumer) ran::add, "value").run();
        assertEquals(List.of("value"), ran);
    }

    @Test
    public void handlersAndCaster() {
        // logFailure is expected to return true and to pass the error to the thread handler, which
        // records its message.
        ErrorLoggingHandler handler = new ErrorLoggingHandler(EmptyExecutionContext.INSTANCE, true);
        assertTrue(handler.logFailure(new IllegalStateException("logged")));
        assertEquals(List.of("logged"), ran);
        assertFalse(new NonRetryableHandler().isRetryable(new RuntimeException()));
        Dispatcher dispatcher = new Dispatcher(later);
        // ObjectCaster is expected to return a Dispatcher unchanged and to return null for the
        // handler.
        assertSame(dispatcher, new ObjectCaster().invoke(dispatcher));
        assertNull(new ObjectCaster().invoke(handler));
    }
}
