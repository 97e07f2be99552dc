package unnamed;

/** A kind of data that a share target takes, by MIME type. */
public final class ShareTargetData {
    public final String mimeType;

    public ShareTargetData(String mimeType) {
        this.mimeType = mimeType;
    }
}
