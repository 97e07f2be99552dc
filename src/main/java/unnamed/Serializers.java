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
     * Reads a reset operation of format 2: nothing is read and the answer is null (the operation is
     * kept without content).
     */
    public static ResetOperation deserializeV2(ProtocolHelper decoder) {
        return null;
    }

    /**
     * Reads a reset operation of format 3; as for format 2, no writer exists: null.
     */
    public static ResetOperation deserializeV3(ProtocolHelper decoder) {
        return null;
    }

    /**
     * Reads a reset operation of format 4; as for format 2, no writer exists: null.
     */
    public static ResetOperation deserializeV4(ProtocolHelper decoder) {
        return null;
    }
}
