/*
 * Both methods return their argument unchanged, with no checks or copying.
 */
package app.support.utils;

public abstract class IdentityUtils {
    public static final Object identityFirst(Object x) {
        return x;
    }

    public static final Object identitySecond(Object x) {
        return x;
    }
}
