/*
 * Abstract checked exception that carries the SQL text alongside its message and cause.
 */
package app.database;

public abstract class DatabaseException extends Exception {

    private final String sql;

    public DatabaseException(String message, Throwable cause, String sql) {
        super(message, cause);
        this.sql = sql;
    }

    public final String getSql() {
        return this.sql;
    }
}
