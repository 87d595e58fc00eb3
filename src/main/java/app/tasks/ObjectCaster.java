/*
 * Returns the context element when it is a Dispatcher and null otherwise, including for null
 * input.
 */
package app.tasks;

import context.ContextElement;
import functions.UnaryFunction;

public final class ObjectCaster implements UnaryFunction {
    @Override
    public final Object invoke(Object value) {
        ContextElement element = (ContextElement) value;
        return element instanceof Dispatcher ? element : null;
    }
}
