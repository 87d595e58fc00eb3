/*
 * Receives one result value of any type from a task.
 */
package function;

public interface ResultConsumer {
    void accept(Object value);
}
