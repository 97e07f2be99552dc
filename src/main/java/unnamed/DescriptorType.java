package unnamed;

/**
 * Kinds of descriptor that a conversation holds.
 */
public enum DescriptorType {
    /** No kind: the store keeps a kind's ordinal, and the descriptor table counts from 1 (a message is 2). */
    NONE,
    DESCRIPTOR,
    OBJECT_DESCRIPTOR,
    TRANSIENT_OBJECT_DESCRIPTOR,
    NAMED_FILE_DESCRIPTOR,
    IMAGE_DESCRIPTOR,
    AUDIO_DESCRIPTOR,
    VIDEO_DESCRIPTOR,
    GEOLOCATION_DESCRIPTOR,
    TWINCODE_DESCRIPTOR,
    INVITATION_DESCRIPTOR,
    CALL_DESCRIPTOR,
    CLEAR_DESCRIPTOR,
    POLL_DESCRIPTOR
}
