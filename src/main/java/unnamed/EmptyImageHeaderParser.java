/*
 * An image header parser that reports an unknown type and no alpha for every input, and only reads
 * orientation. The ByteBuffer orientation query wraps the buffer as a stream and hands it to the
 * InputStream version, which reads it through OrientationReader.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class EmptyImageHeaderParser implements ImageTypeParser {
    @Override
    public final ImageHeaderParser$ImageType getType(ByteBuffer byteBuffer) {
        return ImageHeaderParser$ImageType.UNKNOWN;
    }

    @Override
    public final boolean hasAlpha(ByteBuffer byteBuffer, BufferPool pool) {
        return false;
    }

    @Override
    public final int getOrientation(ByteBuffer byteBuffer, BufferPool pool) throws IOException {
        AtomicReference bufferRef = ByteBufferUtils.BUFFER_REF;
        return this.getOrientation(new ByteBufferInputStream(byteBuffer), pool);
    }

    @Override
    public final int getOrientation(InputStream inputStream, BufferPool pool) throws IOException {
        OrientationReader reader = new OrientationReader(inputStream);
        int c = reader.readOrientation();
        // A reader result of 0 is returned as -1; every other value passes through unchanged.
        return c == 0 ? -1 : c;
    }

    @Override
    public final ImageHeaderParser$ImageType getType(InputStream inputStream) {
        return ImageHeaderParser$ImageType.UNKNOWN;
    }

    @Override
    public final boolean hasAlpha(InputStream inputStream, BufferPool pool) {
        return false;
    }
}
