/*
 * Immutable wrapper around one value, handed to transaction handlers.
 */
package db;

public final class Snapshot {
    public final Object value;

    public Snapshot(Object value) {
        this.value = value;
    }
}
