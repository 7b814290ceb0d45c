/*
 * Single-method interface that returns a set of keys.
 */
package serialization;

import java.util.Set;

public interface KeysProvider {
    Set keys();
}
