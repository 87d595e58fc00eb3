/*
 * Builds one single-thread pool and hands it to a SequentialExecutor directly and to a
 * LimitedDispatcher through a Dispatcher, with 1 as the limit argument. Three printing runnables
 * go to each, then the pool is shut down and awaited.
 */
package example;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.tasks.Dispatcher;
import dispatch.LimitedDispatcher;
import sequential.SequentialExecutor;

// An example, not a test: a few runnables through a SequentialExecutor and a LimitedDispatcher,
// printed as they run.
public class Example {
    public static void main(String[] args) throws InterruptedException {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        SequentialExecutor sequential = new SequentialExecutor(pool);
        LimitedDispatcher limited = new LimitedDispatcher(new Dispatcher(pool), 1);
        for (String name : new String[] {"one", "two", "three"}) {
            sequential.execute(() -> System.out.println("sequential " + name));
        }
        for (String name : new String[] {"four", "five", "six"}) {
            limited.dispatch(() -> System.out.println("limited " + name));
        }
        // shutdown lets queued tasks finish but takes no new ones; awaitTermination then blocks
        // main for at most 10 seconds.
        pool.shutdown();
        pool.awaitTermination(10, TimeUnit.SECONDS);
    }
}
