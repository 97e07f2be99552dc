/*
 * Carries a conversation reset request on top of the IQBase header: two sequence ids and a list of
 * pending items. One constructor builds a new header, the other reuses the header of an existing
 * IQBase; SERIALIZER pairs the class with its schema.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ResetConversationIQ extends IQBase {
    public static final DescriptorSerializer SERIALIZER = new DescriptorSerializer(SharedKeyEvent.SCHEMA_ID, 3, ResetConversationIQ.class, (byte) 10);

    public final long minSequenceId;
    public final long peerMinSequenceId;

    /**
     * Stored by reference as given; neither constructor copies it, and appendTo leaves it out of
     * the text.
     */
    public final List pendingItems;

    public ResetConversationIQ(String from, String to, long requestId, int majorVersion, int minorVersion, long minSequenceId, long peerMinSequenceId, List pendingItems) {
        // Major version 1 uses the namespaced action name; any other uses the short name.
        super(from, to, requestId, majorVersion == 1 ? "evroren:conversation:reset-conversation" : "reset-conversation", majorVersion, minorVersion);
        this.minSequenceId = minSequenceId;
        this.peerMinSequenceId = peerMinSequenceId;
        this.pendingItems = pendingItems;
    }

    @Override
    public final void appendTo(StringBuilder builder) {
        super.appendTo(builder);
        builder.append(" minSequenceId=");
        // The helper gets the newline and the next label along with the min id, so the peer id
        // appended next follows that label.
        CommonUtils.appendLongAndStrings(builder, this.minSequenceId, "\n", " peerMinSequenceId=");
        builder.append(this.peerMinSequenceId);
        builder.append("\n");
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ResetConversationIQ\n");
        this.appendTo(builder);
        return builder.toString();
    }

    public ResetConversationIQ(IQBase iq, long minSequenceId, long peerMinSequenceId, ArrayList pendingItems) {
        super(iq);
        this.minSequenceId = minSequenceId;
        this.peerMinSequenceId = peerMinSequenceId;
        this.pendingItems = pendingItems;
    }
}
