// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/** Facts about the encoders of the device. */
public final class EncoderUtil {

    private EncoderUtil() {
    }

    /** The device's encoders that take the MIME type. */
    public static List<MediaCodecInfo> getSupportedEncoders(String mimeType) {
        List<MediaCodecInfo> encoders = new ArrayList<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    encoders.add(info);
                    break;
                }
            }
        }
        return encoders;
    }
}
