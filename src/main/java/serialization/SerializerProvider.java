/*
 * Looks up a KSerializer for a given KClass.
 */
package serialization;

import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;

public interface SerializerProvider {
    KSerializer serializerFor(KClass clazz);
}
