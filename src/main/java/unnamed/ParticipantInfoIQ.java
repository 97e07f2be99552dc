/*
 * Holds a member id, name, description and avatar bytes on top of the base packet's codec and
 * request id. toString wraps the appendFields text in "ParticipantInfoIQ[...]".
 */
package unnamed;

public final class ParticipantInfoIQ extends BinaryPacketIQ
{
    public final String memberId;
    public final String name;
    public final String description;
    public final byte[] avatar;

    public ParticipantInfoIQ(BaseCodec codec, long requestId, String memberId, String name, String description, byte[] avatar) {
        super(codec, requestId);
        this.memberId = memberId;
        this.name = name;
        this.description = description;
        this.avatar = avatar;
    }

    @Override
    public final void appendFields(StringBuilder sb) {
        // Base fields come first; the avatar bytes are never written to the text.
        super.appendFields(sb);
        sb.append(" memberId=");
        sb.append(this.memberId);
        sb.append(" name=");
        sb.append(this.name);
        sb.append(" description=");
        sb.append(this.description);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ParticipantInfoIQ[");
        this.appendFields(sb);
        sb.append("]");
        return sb.toString();
    }
}
