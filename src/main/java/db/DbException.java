/*
 * Unchecked exception that carries a database failure message.
 */
package db;

public class DbException extends RuntimeException {
    public DbException(String message) {
        super(message);
    }
}
