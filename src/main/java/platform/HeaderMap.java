/*
 * Interface for a map from names to lists of values: values are appended singly, from an iterable
 * or from a t_2, and can be cleared.
 */
package platform;

import java.util.List;
import java.util.Set;

import platform.t_2;

public interface HeaderMap {
    Set entries();

    List valuesOf(String name);

    boolean isMutable();

    void clear();

    boolean contains(String name);

    void appendValues(String name, Iterable values);

    void appendAllFrom(t_2 from);

    void append(String name, String values);

    boolean isEmpty();

    Set names();
}
