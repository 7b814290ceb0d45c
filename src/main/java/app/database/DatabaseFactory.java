/*
 * Factory building a DatabaseHelper from context, name, version and open and upgrade callbacks.
 */
package app.database;

import android.content.Context;

public interface DatabaseFactory {

    DatabaseHelper create(Context context, String name, int version, DatabaseHelper.OpenCallback openCallback, DatabaseHelper.MigrationCallback migrationCallback);

}
