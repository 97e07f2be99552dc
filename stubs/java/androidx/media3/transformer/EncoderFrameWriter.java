// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;

import java.io.IOException;

/** Writes frames to an encoder. */
public final class EncoderFrameWriter {
    public Codec codec;
    public IOException error;
    public int maxWidth = Integer.MAX_VALUE;
    public int maxHeight = Integer.MAX_VALUE;

    /** A video format within the writer's size and, when its bitrate is known, the given bitrate. */
    public static boolean m(EncoderFrameWriter writer, Format format, long maxBitrateBps) {
        return MimeTypes.isVideo(format.sampleMimeType)
                && format.width <= writer.maxWidth && format.height <= writer.maxHeight
                && (format.bitrate == Format.NO_VALUE || format.bitrate <= maxBitrateBps);
    }

    public static void t(EncoderFrameWriter writer, IOException e) {
        if (writer.error == null) {
            writer.error = e;
        }
    }

    /** The encoder is ready. */
    public static void o(EncoderFrameWriter writer, Codec codec) {
        writer.codec = codec;
    }
}
