/*
 * Declares image header inspection for both byte buffers and input streams: reading the image
 * type, whether it has alpha, and its orientation. The alpha and orientation methods also take
 * decode options, and every method may throw IOException.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public interface ImageTypeParser {

    ImageHeaderParser.ImageType getType(ByteBuffer byteBuffer) throws IOException;

    boolean hasAlpha(ByteBuffer byteBuffer, DecodeOptions decodeOptions) throws IOException;

    int getOrientation(ByteBuffer byteBuffer, DecodeOptions decodeOptions) throws IOException;

    ImageHeaderParser.ImageType getType(InputStream inputStream) throws IOException;

    int getOrientation(InputStream inputStream, DecodeOptions decodeOptions) throws IOException;

    boolean hasAlpha(InputStream inputStream, DecodeOptions decodeOptions) throws IOException;
}
