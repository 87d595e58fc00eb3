/*
 * Handler task that passes each failure, together with its context, to ExceptionHandling and then
 * returns true.
 */
package app.tasks;

import context.ExecutionContext;

public class ErrorLoggingHandler extends ContextTask {
    public ErrorLoggingHandler(ExecutionContext parentContext, boolean active) {
        super(parentContext, active);
    }

    @Override
    public final boolean logFailure(Throwable error) {
        ExceptionHandling.handleException(error, context);
        return true;
    }
}
