/*
 * A BinaryPacketIQ that also carries a label; it appends no fields of its own, and its string form
 * is empty.
 */
package unnamed;

public final class ClassNameRecord extends BinaryPacketIQ {

    public final String label;

    public ClassNameRecord(BaseCodec codec, long requestId, String label) {
        super(codec, requestId);
        this.label = label;
    }

    @Override
    public final void appendFields(StringBuilder property) {}

    @Override
    public final String toString() {
        return "";
    }
}
