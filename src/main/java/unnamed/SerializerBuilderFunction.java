/*
 * One-argument function that fills a class descriptor builder for a two-part serializer, using the
 * two element serializers it holds.
 */
package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.internal.MapEntrySerializer;
import kotlinx.serialization.internal.PairSerializer;

public final class SerializerBuilderFunction implements Function1 {
    public final KSerializer firstSerializer;

    public final KSerializer secondSerializer;

    public final int kind;

    public SerializerBuilderFunction(KSerializer firstSerializer, KSerializer secondSerializer, int kind) {
        this.kind = kind;
        this.firstSerializer = firstSerializer;
        this.secondSerializer = secondSerializer;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 goes to MapEntrySerializer and any other kind to PairSerializer. The argument
        // must be a ClassSerialDescriptorBuilder, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                return MapEntrySerializer.a(this.firstSerializer, this.secondSerializer, (ClassSerialDescriptorBuilder) obj);
            default:
                return PairSerializer.a(this.firstSerializer, this.secondSerializer, (ClassSerialDescriptorBuilder) obj);
        }
    }
}
