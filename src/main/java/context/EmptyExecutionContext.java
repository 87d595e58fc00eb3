/*
 * Stateless execution context, shared through the single INSTANCE.
 */
package context;

public final class EmptyExecutionContext implements ExecutionContext {
    public static final EmptyExecutionContext INSTANCE = new EmptyExecutionContext();
}
