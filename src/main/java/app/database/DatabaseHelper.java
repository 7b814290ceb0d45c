/*
 * Contract for obtaining readable or writable database handles. Each handle is Closeable and
 * offers transaction calls, statement compilation, raw queries and plain SQL execution. Two
 * callbacks are supplied: one when a database is opened and one when its version number changes.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.io.Closeable;

public interface DatabaseHelper {

     DatabaseHelper.SqliteDatabase getReadableDatabase();

     DatabaseHelper.SqliteDatabase getWritableDatabase();

    interface SqliteDatabase extends Closeable {

        void beginTransaction();

        void endTransaction();

        SQLiteStatement compileStatement(String sql);

        Cursor rawQuery(String sql, String[] selectionArgs);

        void setTransactionSuccessful();

        void execSql(String sql);
    }

    interface MigrationCallback {

        void onUpgrade(SqliteDatabase sqliteDatabase, int oldVersion, int newVersion);
    }

    interface OpenCallback {
        void onOpen(SqliteDatabase sqliteDatabase);
    }

}
