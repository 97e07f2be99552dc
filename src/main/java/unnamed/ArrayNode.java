/*
 * Carries a name and an array of child providers on top of a BinaryPacketIQ built from a record
 * codec and another packet, and adds no fields in appendFields.
 */
package unnamed;

public final class ArrayNode extends BinaryPacketIQ  {

    public final String name;
    public final FactoryProvider[] children;

    public ArrayNode(RecordCodec recordCodec, BinaryPacketIQ codec, String name, FactoryProvider[] children) {

        super(recordCodec, codec);

        this.name = name;
        this.children = children;
    }

    @Override
    public final String toString() {

        return "";
    }

    @Override
    public final void appendFields(StringBuilder stringBuilder) {
    }
}
