/*
 * BinaryPacketIQ subclass that adds no fields and whose string form is always empty.
 */
package unnamed;

public final class EmptyToken extends BinaryPacketIQ {
    public EmptyToken(BaseCodec baseCodec, BinaryPacketIQ parent) {
        super(baseCodec, parent);
    }

    @Override
    public final String toString() {
        return "";
    }
}
