/*
 * IQ named push-twincode that carries a ParticipantRecord, with a DescriptorSerializer registered
 * for this class. It can be built from explicit header fields or by copying an existing IQBase.
 */
package unnamed;

public final class PushTwincodeIQ2 extends IQBase {
    public static final DescriptorSerializer PUSH_TWINCODE_TYPE = new DescriptorSerializer(AttributeSerializer.typeId, 1, PushTwincodeIQ2.class, (byte) 9);

    public final ParticipantRecord twincodeDescriptor;

    public PushTwincodeIQ2(String from, String to, long requestId, int majorVersion, int minorVersion, ParticipantRecord twincodeDescriptor) {

        super(from, to, requestId, "push-twincode", majorVersion, minorVersion);

        this.twincodeDescriptor = twincodeDescriptor;
    }

    public PushTwincodeIQ2(IQBase iq, ParticipantRecord twincodeDescriptor) {

        super(iq);

        this.twincodeDescriptor = twincodeDescriptor;
    }

    @Override
    public final void appendFields(StringBuilder stringBuilder) {

        super.appendFields(stringBuilder);
        // The label printed is twincodeDescriptorImpl, though the field is named
        // twincodeDescriptor.
        stringBuilder.append(" twincodeDescriptorImpl=");
        stringBuilder.append(twincodeDescriptor);
        stringBuilder.append("\n");
    }

    @Override
    public final String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        // The header line printed is PushTwincodeIQ, without the trailing 2.
        stringBuilder.append("PushTwincodeIQ\n");
        appendFields(stringBuilder);

        return stringBuilder.toString();
    }
}
