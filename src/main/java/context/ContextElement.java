/*
 * Marker for execution-context parts that are themselves contexts.
 */
package context;

public interface ContextElement extends ExecutionContext {
}
