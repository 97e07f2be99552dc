package unnamed;

/**
 * Four texts: a title, a subtitle, a label and a detail.
 */
public final class QuadRecord extends BinaryPacketIQ {

    public final String title;
    public final String subtitle;
    public final String label;
    public final String detail;

    public QuadRecord(BaseCodec codec, long requestId, String title, String subtitle, String label, String detail) {
        super(codec, requestId);
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.detail = detail;
    }
}
