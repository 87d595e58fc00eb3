/*
 * Abstract context element that keeps the context it was created under and an active flag; by
 * default logFailure reports every failure as unhandled.
 */
package app.tasks;

import context.ContextElement;
import context.ExecutionContext;

public abstract class ContextTask implements ContextElement {
    public final ExecutionContext context;
    public final boolean active;

    public ContextTask(ExecutionContext parentContext, boolean active) {
        this.context = parentContext;
        this.active = active;
    }

    // Returns whether the failure was handled.
    public boolean logFailure(Throwable error) {
        return false;
    }
}
