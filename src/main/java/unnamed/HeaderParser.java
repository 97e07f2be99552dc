package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads the header of an image: its type, and whether it holds more pictures (an MPF segment).
 */
public interface HeaderParser {

    ImageHeaderParser.ImageType getImageType(InputStream stream) throws IOException;

    boolean hasMultiPictureData(InputStream stream, ArrayPool pool) throws IOException;

    boolean hasMultiPictureDataInBuffer(ByteBuffer buffer, ArrayPool pool) throws IOException;
}
