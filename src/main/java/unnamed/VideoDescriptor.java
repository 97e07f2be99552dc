/*
 * Describes a video in a conversation: a media descriptor plus pixel size and duration, with x and
 * y copying width and height. One constructor builds it from an existing media descriptor, the
 * other from the full set of fields passed to the parent class; getType reports it as a video
 * descriptor for export.
 */
package unnamed;

import java.util.UUID;

/**
 * The descriptor of a video in a conversation, with its size in pixels and its duration.
 */
public class VideoDescriptor extends MediaDescriptor {

    public static final UUID SCHEMA_ID = UUID.fromString("316fe009-1db2-4882-a81d-e1bb942699f1");
    /**
     * Serializer for this type under its schema id, version 2.
     */
    public static final VariantSerializer SERIALIZER = new VariantSerializer(SCHEMA_ID, 2, VideoDescriptor.class, (byte) 3);

    /** The size in pixels; x and y hold the same width and height. */
    public final int width;
    public final int height;
    public final int x;
    public final int y;
    public final long duration;

    public VideoDescriptor(MediaDescriptor descriptor, int width, int height, long duration) {

        super(descriptor, false);
        this.width = width;
        this.height = height;
        this.x = width;
        this.y = height;
        this.duration = duration;
    }

    public VideoDescriptor(UUID sender, long timestamp, long identifier, UUID twincodeOutbound, DescriptorId reply,
                           boolean copyAllowed, boolean deleted, long sendTo, long expireTimeout, long duration, String replyTo,
                           int width, int height, long videoDuration) {

        super(sender, timestamp, identifier, twincodeOutbound, reply, copyAllowed, deleted, sendTo, expireTimeout, duration, replyTo);
        this.width = width;
        this.height = height;
        this.x = width;
        this.y = height;
        // This field takes videoDuration, not the duration argument that went to the parent
        // constructor.
        this.duration = videoDuration;
    }

    @Override
    public ExportFile getType() {

        return ExportFile.VIDEO_DESCRIPTOR;
    }
}
