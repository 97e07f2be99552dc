package unnamed;

/**
 * The monitor that a store of services is held with while one is looked up or made, so that two
 * callers never make the same one twice.
 */
public final class Serializers {
    public final byte kind;

    public Serializers(byte kind) {
        this.kind = kind;
    }

    /**
     * Reads a reset operation of format 2: the sequence ids below which our messages and the
     * peer's are cleared, as the operation keeps them.
     */
    public static ResetOperation deserializeV2(ProtocolHelper decoder) {
        long minSequenceId = decoder.readLong();
        return new ResetOperation(minSequenceId, decoder.readLong());
    }

    /**
     * Reads a reset operation of format 3, laid out as format 2.
     */
    public static ResetOperation deserializeV3(ProtocolHelper decoder) {
        return deserializeV2(decoder);
    }

    /**
     * Reads a reset operation of format 4, laid out as format 2.
     */
    public static ResetOperation deserializeV4(ProtocolHelper decoder) {
        return deserializeV2(decoder);
    }
}
