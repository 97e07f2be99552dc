/*
 * A BinaryPacketIQ carrying a request id and one enabled flag; it adds no fields to its text form
 * and prints as an empty string.
 */
package unnamed;

public final class EmptyLabelledEntry extends BinaryPacketIQ {
    public final boolean enabled;

    public EmptyLabelledEntry(BaseCodec accountInfo, long requestId, boolean enabled) {
        super(accountInfo, requestId);
        this.enabled = enabled;
    }

    @Override
    public final void appendFields(StringBuilder sb) {
    }

    @Override
    public final String toString() {
        return "";
    }
}
