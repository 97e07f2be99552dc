package unnamed;

import java.util.UUID;

/**
 * An update of a descriptor: a value, and an optional text, flag and second value.
 */
public final class DescriptorUpdateIQ extends BinaryPacketIQ {
    // our own id: the code doesn't give the original's
    public static final EventRecordSerializer SERIALIZER = new EventRecordSerializer(UUID.fromString("ed27467b-4169-42df-9dc9-9bd5a7d23910"), 1, DescriptorUpdateIQ.class, (byte) 4);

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
