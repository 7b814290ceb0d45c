/*
 * Holds one eagerly created instance; calling the empty warmUp only forces class initialization.
 */
package app.support.utils;

public final class SingletonHolder {
    public static final SingletonHolder INSTANCE = new SingletonHolder();

    public static final void warmUp() {
    }

    private SingletonHolder() {
    }
}
