/*
 * Encodes a DroppedEvent for the Firebase encoders library, through one shared instance that holds
 * no state. It writes the dropped-event count under field tag 1 and the reason under tag 3.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class LogEventDroppedEncoder implements ObjectEncoder {
    public static final LogEventDroppedEncoder INSTANCE = new LogEventDroppedEncoder();
    public static final FieldDescriptor eventsDroppedCountField = DrawableUtils.withTag(1, FieldDescriptor.builder("eventsDroppedCount"));
    public static final FieldDescriptor reasonField = DrawableUtils.withTag(3, FieldDescriptor.builder("reason"));

    @Override
    final public void encode(Object obj, Object encoderContext) throws IOException {
        // Any object other than a DroppedEvent, or a context other than an ObjectEncoderContext,
        // fails here with a ClassCastException.
        DroppedEvent droppedEvent = (DroppedEvent) obj;
        final ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;

        context.add(eventsDroppedCountField, droppedEvent.eventsDroppedCount);
        context.add(reasonField, droppedEvent.reason);
    }
}
