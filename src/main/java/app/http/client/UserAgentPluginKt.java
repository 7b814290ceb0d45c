/*
 * Holds one key, built once from the name "io.ktor.client.plugins.UserAgent", and returns it.
 */
package app.http.client;

public abstract class UserAgentPluginKt {

    private static final ah.a_2 userAgentKey = ve.a_2.a("io.ktor.client.plugins.UserAgent");

    public static final ah.a_2 getUserAgentKey() {
        return userAgentKey;
    }
}
