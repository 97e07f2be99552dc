package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder with one shared instance. It writes no fields for any value.
 */
public final class ClientMetricsEncoder implements ObjectEncoder {

    public static final ClientMetricsEncoder INSTANCE = new ClientMetricsEncoder();

    static {
        // Builds the "clientMetrics" field descriptor when the class loads.
        FieldDescriptor.of("clientMetrics");
    }

    @Override
    public final void encode(Object obj, Object encoderContext) {
        // No value can be encoded: null fails with a NullPointerException, anything else with a ClassCastException.
        if (obj == null) {
            ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
