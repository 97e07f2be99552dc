/*
 * Binary packet IQ for an invitation from a source id to a target id with members, copied into its
 * own list; appendFields and toString add no text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

public final class ConversationInvitation extends BinaryPacketIQ {
    public final UUID sourceId;
    public final UUID targetId;
    public final ArrayList members = new ArrayList();

    public ConversationInvitation(BaseCodec codec, long requestId, UUID sourceId, UUID targetId, ArrayList members) {
        super(codec, requestId);
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.members.addAll(members);
    }

    @Override
    public final void appendFields(StringBuilder builder) {
    }

    @Override
    public final String toString() {
        return "";
    }
}
