/*
 * Describes an audio message as a media descriptor plus its length, and registers it for
 * serialization under a fixed schema id.
 */
package unnamed;

import java.util.UUID;

/**
 * The descriptor of an audio recording in a conversation, with its duration.
 */
public class AudioDescriptor extends MediaDescriptor {

    /**
     * A name-based UUID built from the class name's bytes, so the schema id is the same on every
     * run and device.
     */
    public static final UUID SCHEMA_ID = UUID.nameUUIDFromBytes("AudioDescriptor".getBytes());
    public static final VariantSerializer SERIALIZER = new VariantSerializer(SCHEMA_ID, 2, AudioDescriptor.class, (byte) 0);

    public final long duration;

    public AudioDescriptor(MediaDescriptor descriptor, long duration) {

        super(descriptor, false);
        this.duration = duration;
    }

    /**
     * The duration argument goes to the media descriptor, while this class's duration field takes
     * audioDuration; the two values are kept apart.
     */
    public AudioDescriptor(UUID sender, long timestamp, long identifier, UUID twincodeOutbound, DescriptorId reply,
                           boolean copyAllowed, boolean deleted, long sendTo, long expireTimeout, long duration, String replyTo,
                           long audioDuration) {

        super(sender, timestamp, identifier, twincodeOutbound, reply, copyAllowed, deleted, sendTo, expireTimeout, duration, replyTo);
        this.duration = audioDuration;
    }

    @Override
    public ExportFile getType() {

        return ExportFile.AUDIO_DESCRIPTOR;
    }
}
