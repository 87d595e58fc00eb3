package app.tasks;

import context.ExecutionContext;

public final class ExceptionHandling {
    // Hands the error to the current thread's uncaught-exception handler.
    public static void handleException(Throwable error, ExecutionContext context) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }
}
