/*
 * Firebase encoder that writes a log request batch as a single field, logRequest, holding the
 * batch's logRequests. INSTANCE is a stateless shared encoder.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class LogRequestEncoder implements ObjectEncoder<Object> {

    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
    public static final FieldDescriptor LOG_REQUEST_DESCRIPTOR = FieldDescriptor.of("logRequest");

    @Override
    public final void encode(Object obj, ObjectEncoderContext objectEncoderContext) throws IOException {

        // The object must be a LogRequestBatchImpl, or one of the casts throws ClassCastException.
        LogRequestBatch batch = (LogRequestBatch) obj;
        objectEncoderContext.add(LOG_REQUEST_DESCRIPTOR, ((LogRequestBatchImpl) batch).logRequests);
    }
}
