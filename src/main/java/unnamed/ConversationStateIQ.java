package unnamed;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The annotations that the members of a conversation gave one of its descriptors, by member.
 */
public final class ConversationStateIQ extends BinaryPacketIQ {

    public final DescriptorId descriptor;
    public final Map<UUID, List<Integer>> entries;

    public ConversationStateIQ(BaseCodec codec, long requestId, DescriptorId descriptor, Map<UUID, List<Integer>> entries) {
        super(codec, requestId);
        this.descriptor = descriptor;
        this.entries = entries;
    }
}
