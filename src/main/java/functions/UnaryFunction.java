/*
 * Untyped function from one object to another.
 */
package functions;

public interface UnaryFunction {
    Object invoke(Object value);
}
