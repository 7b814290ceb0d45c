/*
 * Exposes one unique Object created at class load; only its identity sets it apart.
 */
package serialization;

public abstract class SentinelHolder {
    private static final Object sentinel = new Object();

    public static final Object getSentinel() {
        return sentinel;
    }

}
