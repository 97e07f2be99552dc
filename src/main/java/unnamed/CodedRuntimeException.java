/*
 * IQ packet that adds a code string to the fields of BinaryPacketIQ; each constructor passes its
 * first two arguments to the parent and then stores the code.
 */
package unnamed;

public final class CodedRuntimeException extends BinaryPacketIQ {

    public final String code;

    public CodedRuntimeException(BaseCodec codec, long requestId, String code) {

        super(codec, requestId);

        this.code = code;

    }

    public CodedRuntimeException(PacketSerializer serializer, BinaryPacketIQ packet, String code) {

        super(serializer, packet);

        this.code = code;

    }

    @Override
    public String toString() {

        return "";

    }

    @Override
    public void appendFields(StringBuilder stringBuilder) {

        // The parent's fields are written first, so the output ends with " code=" followed by the
        // code.
        super.appendFields(stringBuilder);

        stringBuilder.append(" code=");
        stringBuilder.append(code);

    }
}
