package unnamed;

/**
 * An update of a descriptor: a value, and an optional text, flag and second value.
 */
public final class DescriptorUpdateIQ extends BinaryPacketIQ {

    public final DescriptorId descriptorId;
    public final long value;
    public final String text;
    public final Boolean optionalFlag;
    public final Long optionalValue;

    public DescriptorUpdateIQ(BaseCodec codec, long requestId, DescriptorId descriptorId, long value, String text, Boolean optionalFlag, Long optionalValue) {
        super(codec, requestId);
        this.descriptorId = descriptorId;
        this.value = value;
        this.text = text;
        this.optionalFlag = optionalFlag;
        this.optionalValue = optionalValue;
    }
}
