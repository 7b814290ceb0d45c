package platform;

import java.util.HashMap;

/**
 * A plain map, as MapFactory hands out.
 */
public class DefaultMap extends HashMap {
}
