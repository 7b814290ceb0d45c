/*
 * Receives an SqlStatements object to set up a database with.
 */
package app.database;

public interface DatabaseInitializer {

    void initialize(SqlStatements sqlStatements);

}
