/*
 * Holds one final KSerializer reference, set at construction.
 */
package serialization;

import kotlinx.serialization.KSerializer;

final class SerializerHolder {
    public final KSerializer serializer;

    public SerializerHolder(KSerializer serializer) {
        this.serializer = serializer;
    }
}
