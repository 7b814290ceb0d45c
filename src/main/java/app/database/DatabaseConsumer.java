/*
 * Callback that receives an SqliteDatabase handle to work with.
 */
package app.database;

public interface DatabaseConsumer {
    void accept(DatabaseHelper.SqliteDatabase database);
}
