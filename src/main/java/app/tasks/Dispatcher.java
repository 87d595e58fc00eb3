/*
 * Context element that hands each dispatched block straight to its executor and reports dispatch
 * as needed for every context; the context argument plays no part in either.
 */
package app.tasks;

import java.util.concurrent.Executor;

import context.ContextElement;
import context.ExecutionContext;

// Hands every block to its executor.
public class Dispatcher implements ContextElement {
    private final Executor executor;

    public Dispatcher(Executor executor) {
        this.executor = executor;
    }

    public boolean isDispatchNeeded(ExecutionContext context) {
        return true;
    }

    public void dispatch(ExecutionContext context, Runnable block) {
        executor.execute(block);
    }
}
