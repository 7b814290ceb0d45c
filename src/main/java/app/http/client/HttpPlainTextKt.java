/*
 * Holds one key, built once from the name "io.ktor.client.plugins.HttpPlainText", and returns it.
 */
package app.http.client;

public abstract class HttpPlainTextKt {

    private static final ah.a_2 plainTextKey = ve.a_2.a("io.ktor.client.plugins.HttpPlainText");

    public static final ah.a_2 getPlainTextKey() {
        return plainTextKey;
    }
}
