/*
 * Conversation item of type INFO_COPY built with the default descriptor; it keeps a reference to
 * another item and never reports itself finished.
 */
package unnamed;

public final class InfoCopyItem extends ConversationItem {
    public final ConversationItem copied;

    public InfoCopyItem(ConversationItem item) {
        super(ItemType.INFO_COPY, ConversationItem.DEFAULT_DESCRIPTOR, 0L);
        this.copied = item;
    }

    @Override
    public long getDuration() {
        return this.duration;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("InfoCopyItem\n");
        this.appendTo(sb);
        return sb.toString();
    }
}
