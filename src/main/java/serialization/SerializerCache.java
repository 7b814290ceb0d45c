/*
 * Wraps a raw ConcurrentHashMap created for each instance and reachable only through the static
 * getCache accessor.
 */
package serialization;

import java.util.concurrent.ConcurrentHashMap;

final class SerializerCache {
    private final ConcurrentHashMap cache = new ConcurrentHashMap();

    public static final ConcurrentHashMap getCache(SerializerCache instance) {
        return instance.cache;
    }

}
