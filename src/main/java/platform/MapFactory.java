/*
 * Returns a new DefaultMap on every call, typed as a raw Map.
 */
package platform;

import java.util.Map;

public abstract class MapFactory {
    public static final Map create() {
        return new DefaultMap();
    }
}
