/*
 * An IQ record holding one string name and its string value, with the request id kept by the base.
 */
package unnamed;

/**
 * A name and its value.
 */
public final class PairRecord extends BinaryPacketIQ {

    public final String name;
    public final String value;

    public PairRecord(BaseCodec codec, long requestId, String name, String value) {
        super(codec, requestId);
        this.name = name;
        this.value = value;
    }
}
