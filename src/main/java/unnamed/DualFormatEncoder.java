/*
 * ObjectEncoder that forwards each object and its context to a JSON builder helper when kind is 0,
 * and to a protobuf builder helper for any other kind.
 */
package unnamed;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;
import com.google.firebase.encoders.proto.ProtobufEncoder;

public final class DualFormatEncoder
    implements ObjectEncoder
{
    public final byte kind;

    public DualFormatEncoder(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(Object object, Object context) {
        // The context must be an ObjectEncoderContext, or this cast throws.
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        switch(this.kind) {
            case 0:
                JsonDataEncoderBuilder.b(object, encoderContext);
                return;
            default:
                ProtobufEncoder.Builder.a(object, encoderContext);
        }
    }
}
