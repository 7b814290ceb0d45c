/*
 * KSerializer that also exposes child and type-parameter serializers; Defaults returns the shared
 * empty array regardless of its argument.
 */
package serialization;

import kotlinx.serialization.KSerializer;

public interface GeneratedSerializer extends KSerializer {

    KSerializer[] childSerializers();

    KSerializer[] typeParametersSerializers();

    abstract class Defaults {
        public static KSerializer[] defaultChildSerializers(GeneratedSerializer generatedSerializer) {
            return EmptySerializers.EMPTY;
        }
    }

}
