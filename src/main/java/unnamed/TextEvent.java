package unnamed;

public final class TextEvent extends BinaryPacketIQ {

    public final String text;
    public final String label;
    public final String detail;
    public final String extra;

    /**
     * Stores the four strings as given, without checks: name goes to text, accessPointDescription
     * to label, descriptor to detail, location to extra.
     */
    public TextEvent(BaseCodec from, long requestId, String name, String accessPointDescription, String descriptor, String location) {

        super(from, requestId);

        this.text = name;
        this.label = accessPointDescription;
        this.detail = descriptor;
        this.extra = location;
    }

    @Override
    public final String toString() {

        return "";
    }

    @Override
    public final void appendFields(StringBuilder stringBuilder) {
    }
}
