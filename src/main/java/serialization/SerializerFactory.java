/*
 * Creates an object from a KClass and a list of types.
 */
package serialization;

import java.util.List;

import kotlin.reflect.KClass;

public interface SerializerFactory {
    Object create(KClass kclass, List types);
}
