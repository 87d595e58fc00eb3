/*
 * Database error held as a plain message, not as an exception.
 */
package db;

public final class DbError {
    public final String message;

    public DbError(String message) {
        this.message = message;
    }
}
