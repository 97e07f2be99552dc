package unnamed;

import java.util.UUID;

/**
 * The descriptor of an image in a conversation, with the size of the image in pixels.
 */
public class ImageMedia extends MediaDescriptor {

    public static final UUID SCHEMA_ID = UUID.fromString("f746992e-7967-4d53-afa7-7e2dfd88794b");
    public static final VariantSerializer SERIALIZER = new VariantSerializer(SCHEMA_ID, 3, ImageMedia.class, (byte) 1);

    /** The size in pixels; x and y hold the same width and height. */
    public final int width;
    public final int height;
    public final int x;
    public final int y;

    public ImageMedia(MediaDescriptor descriptor, int width, int height) {

        super(descriptor, false);
        this.width = width;
        this.height = height;
        this.x = width;
        this.y = height;
    }

    public ImageMedia(UUID sender, long timestamp, long identifier, UUID twincodeOutbound, DescriptorId reply,
                      boolean copyAllowed, boolean deleted, long sendTo, long expireTimeout, long duration, String replyTo,
                      int width, int height) {

        super(sender, timestamp, identifier, twincodeOutbound, reply, copyAllowed, deleted, sendTo, expireTimeout, duration, replyTo);
        this.width = width;
        this.height = height;
        this.x = width;
        this.y = height;
    }

    @Override
    public ExportFile getType() {

        return ExportFile.IMAGE_DESCRIPTOR;
    }
}
