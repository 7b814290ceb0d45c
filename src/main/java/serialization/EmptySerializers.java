/*
 * Shared zero-length KSerializer array, returned where there are no child serializers.
 */
package serialization;

import kotlinx.serialization.KSerializer;

public abstract class EmptySerializers {
    public final static KSerializer[] EMPTY = new KSerializer[0];
}
