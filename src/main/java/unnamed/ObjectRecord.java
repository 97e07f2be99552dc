/*
 * Wraps one object descriptor in a binary packet IQ, with the codec and request id handled by the
 * superclass, and prints it as "ObjectRecord[…]".
 */
package unnamed;

/**
 * Carries one object descriptor.
 */
public final class ObjectRecord extends BinaryPacketIQ {

    public final ObjectDescriptor descriptor;

    public ObjectRecord(BaseCodec codec, long requestId, ObjectDescriptor descriptor) {

        super(codec, requestId);

        this.descriptor = descriptor;
    }

    @Override
    public void appendFields(StringBuilder stringBuilder) {

        // The superclass's fields go first, so the descriptor is always printed after the
        // request's own fields.
        super.appendFields(stringBuilder);
        stringBuilder.append(" descriptor=");
        stringBuilder.append(descriptor);
    }

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ObjectRecord[");
        appendFields(stringBuilder);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
