/*
 * Request packet built on a codec and request id, holding four strings stored as given; its text
 * forms add none of them.
 */
package unnamed;

public final class TextEvent extends BinaryPacketIQ {

    public final String text;
    public final String label;
    public final String detail;
    public final String extra;

    /**
     * Stores the four strings as given, without checks.
     */
    public TextEvent(BaseCodec codec, long requestId, String text, String label, String detail, String extra) {

        super(codec, requestId);

        this.text = text;
        this.label = label;
        this.detail = detail;
        this.extra = extra;
    }

    @Override
    public final String toString() {

        return "";
    }

    @Override
    public final void appendFields(StringBuilder stringBuilder) {
    }
}
