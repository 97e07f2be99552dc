/*
 * Adapts two static JsonDataEncoderBuilder routines to the Firebase ValueEncoder interface. Type 0
 * passes a String value and any other type passes a Boolean, each with the ValueEncoderContext.
 */
package unnamed;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

public final class PrimitiveValueEncoder implements ValueEncoder {

    public final byte type;

    public PrimitiveValueEncoder(byte type) {
        this.type = type;
    }

    @Override
    public final void encode(Object object, Object context) {
        switch (type) {
            case 0:
                JsonDataEncoderBuilder.c((String) object, (ValueEncoderContext) context);
                return;
            default:
                // Because of the casts, an object whose class does not fit the type byte throws
                // ClassCastException.
                JsonDataEncoderBuilder.a((Boolean) object, (ValueEncoderContext) context);
                return;
        }
    }
}
