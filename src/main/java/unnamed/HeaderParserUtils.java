/*
 * Finds an image's type by offering the same data to each parser in list order and returning the
 * first answer other than UNKNOWN. Between tries the input is rewound, so each parser reads from
 * the start. A null input, an empty list or no match gives UNKNOWN.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Asks each header parser in turn for the type of an image; the first type that is known wins.
 */
public final class HeaderParserUtils {

    /** A parser may read this much of a stream before it is reset for the next one. */
    private static final int MARK_READ_LIMIT = 5 * 1024 * 1024;

    private HeaderParserUtils() {
    }

    public static ImageHeaderParser.ImageType getTypeFromStream(List parsers, InputStream stream, ArrayPool pool) throws IOException {
        if (stream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // Rewinding needs mark support, so a stream without it is wrapped in a buffered stream
        // that takes its arrays from the pool.
        if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, pool);
        }
        // Marked once before the loop, and each reset returns here. A parser that reads past this
        // limit can make reset throw.
        stream.mark(MARK_READ_LIMIT);
        for (Object parser : parsers) {
            ImageHeaderParser.ImageType type;
            try {
                type = ((HeaderParser) parser).getImageType(stream);
            } finally {
                // Resetting in finally rewinds the stream even when a parser throws; that
                // exception still ends the search.
                stream.reset();
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType getTypeFromBuffer(List parsers, ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        for (Object parser : parsers) {
            ImageHeaderParser.ImageType type;
            try {
                // Each parser gets its own stream over the buffer, and the buffer is rewound
                // before the next parser reads it.
                type = ((HeaderParser) parser).getImageType(ByteBufferUtil.toStream(buffer));
            } finally {
                ByteBufferUtil.rewind(buffer);
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
