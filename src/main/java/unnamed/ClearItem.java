/*
 * A ConversationItem of type CLEAR that keeps its KeyLink in its own field as well as passing it
 * to the base, and can never be selected.
 */
package unnamed;

public final class ClearItem extends ConversationItem {
    public final KeyLink clearDescriptor;

    public ClearItem(KeyLink keyLink) {
        super(ItemType.CLEAR, keyLink, null);
        this.clearDescriptor = keyLink;
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ClearItem:\n");
        appendTo(sb);
        // The descriptor line follows the base fields written by appendTo.
        sb.append(" clearDescriptor=").append(this.clearDescriptor).append("\n");
        return sb.toString();
    }
}
