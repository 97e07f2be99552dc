package unnamed;

import android.view.Gravity;

/**
 * Small helpers: the attributes of a peer connection report and the size class of a QR version.
 */
public final class AnimatorUtils {

    private AnimatorUtils() {
    }

    /**
     * The attributes of a report about a peer connection, starting with its session id.
     */
    public static MetadataList newMetadata(Object sessionId) {
        MetadataList metadata = new MetadataList((byte) 0);
        metadata.add(sessionId);
        return metadata;
    }

    /**
     * The size class of a QR version: 0 up to version 9, 1 up to 26, 2 above.
     */
    public static int sizeIndex(int version) {
        if (version <= 9) {
            return 0;
        }
        return version <= 26 ? 1 : 2;
    }

    /**
     * The anchor that gravity names: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, 4 left,
     * 5 top, 6 right, 7 bottom, 8 centre.
     */
    public static int anchorIndex(int gravity) {
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        boolean left = horizontal == Gravity.LEFT;
        boolean right = horizontal == Gravity.RIGHT;
        if (vertical == Gravity.TOP) {
            return left ? 0 : right ? 1 : 5;
        }
        if (vertical == Gravity.BOTTOM) {
            return left ? 2 : right ? 3 : 7;
        }
        return left ? 4 : right ? 6 : 8;
    }
}
