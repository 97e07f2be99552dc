/*
 * A binary record that carries a user's id, display name, status, bio, avatar bytes and update
 * time on top of a request id, with a short text form.
 */
package unnamed;

import java.util.UUID;

/**
 * Announces what is playing or who is shown: an id, a title, two optional texts, a picture and a
 * time.
 */
public final class ProfileEvent extends BinaryPacketIQ {

    /**
     * Codec registered under this schema id and version 1 that maps the record to this class.
     */
    public static final RecordCodec2 SERIALIZER = new RecordCodec2(UUID.fromString("1c3fd66a-838f-43a8-9ec6-be25a2b1d112"), 1, ProfileEvent.class, (byte) 22);

    public final long userId;
    public final String displayName;
    public final String status;
    public final String bio;
    public final byte[] avatar;
    public final long updated;

    public ProfileEvent(BaseCodec codec, long requestId, long userId, String displayName, String status, String bio, byte[] avatar, long updated) {

        super(codec, requestId);

        this.userId = userId;
        this.displayName = displayName;
        this.status = status;
        this.bio = bio;
        // The array is kept as passed, not copied, so later changes by the caller show through.
        this.avatar = avatar;
        this.updated = updated;
    }

    @Override
    public void appendFields(StringBuilder stringBuilder) {

        // Only userId, displayName and updated follow the parent's fields; status, bio and avatar
        // stay out of the text.
        super.appendFields(stringBuilder);
        stringBuilder.append(" userId=");
        stringBuilder.append(userId);
        stringBuilder.append(" displayName=");
        stringBuilder.append(displayName);
        stringBuilder.append(" updated=");
        stringBuilder.append(updated);
    }

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ProfileEvent[");
        appendFields(stringBuilder);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
