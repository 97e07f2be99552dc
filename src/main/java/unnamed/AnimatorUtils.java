package unnamed;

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
}
