/*
 * Firebase ObjectEncoder, used through a shared INSTANCE, that writes a TimeWindow as two fields:
 * startMs from its first value and endMs from its second.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class TimeSpanEncoder implements ObjectEncoder {
    public static final TimeSpanEncoder INSTANCE;
    public static final FieldDescriptor START_MS_DESCRIPTOR;
    public static final FieldDescriptor END_MS_DESCRIPTOR;

    @Override
    public final void encode(Object value, Object encoderContext) throws IOException {
        // Any value other than a TimeWindow fails with ClassCastException.
        TimeWindow span = (TimeWindow) value;
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        context.add(START_MS_DESCRIPTOR, span.first);
        context.add(END_MS_DESCRIPTOR, span.second);
    }

    static {
        INSTANCE = new TimeSpanEncoder();
        // Both descriptors are built once in the static block, with 1 and 2 passed to withTag
        // alongside the field names.
        START_MS_DESCRIPTOR = DrawableUtils.withTag(1, FieldDescriptor.builder("startMs"));
        END_MS_DESCRIPTOR = DrawableUtils.withTag(2, FieldDescriptor.builder("endMs"));
    }
}
