/*
 * Conversation item that carries only section text: it is built with the INFO_SECTION type, no
 * descriptor and a zero timestamp, can never be selected, and prints its base class fields in
 * toString.
 */
package unnamed;

public final class InfoSectionItem extends ConversationItem {
    public final String text;

    public InfoSectionItem(String text) {
        super(ItemType.INFO_SECTION, ConversationItem.NO_DESCRIPTOR, 0L);

        this.text = text;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public final String toString() {

        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("InfoSectionItem\n");
        super.appendFields(stringBuilder);

        return stringBuilder.toString();
    }
}
