/*
 * Compiles SQL statements and runs queries with variable string arguments.
 */
package app.database;

import android.database.sqlite.SQLiteStatement;

public interface SqlStatements {

    SQLiteStatement compileStatement(String sql);

    SqlQuery query(String query, String... args);
}
