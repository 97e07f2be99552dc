package unnamed;

/**
 * A clear marker of a conversation: what was sent up to it is cleared; value tells up to when.
 */
public final class KeyLink extends Descriptor {

    public final long value;

    /**
     * The common part read before it, then the clear value.
     */
    public KeyLink(Descriptor descriptor, long value) {

        super(descriptor);

        this.value = value;
    }

    /**
     * A marker of a key event: its id, its sequence, its time and the key it clears with.
     */
    public KeyLink(DescriptorId descriptorId, long sequence, long timestamp, long keyId) {

        super(descriptorId, timestamp, 0L, null, null);

        this.sequence = sequence;
        this.value = keyId;
    }

    @Override
    public ExportFile getType() {

        return ExportFile.CLEAR_DESCRIPTOR;
    }

    @Override
    public void appendTo(StringBuilder stringBuilder) {

        super.appendTo(stringBuilder);
        stringBuilder.append(" value=").append(value).append('\n');
    }
}
