/*
 * Adds one boolean flag to a BinaryPacketIQ built from a codec and a packet value; appendFields
 * writes nothing for it.
 */
package unnamed;

public final class FlaggedNode extends BinaryPacketIQ {

    public final boolean flag;

    public FlaggedNode(BaseCodec codec, long packet, boolean flag) {

        super(codec, packet);

        this.flag = flag;
    }

    @Override
    public final void appendFields(StringBuilder stringBuilder) {

    }

    @Override
    public final String toString() {

        return "";
    }
}
