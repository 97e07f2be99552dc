package unnamed;

/**
 * The header row above a group of messages in the call chat: who wrote them, and when.
 */
public final class CallDateItem extends ConversationItem {
    public final String name;

    public CallDateItem(long timestamp, String name) {
        super(ItemType.INFO_DATE, EMPTY_ID, timestamp);
        this.name = name;
    }

    @Override
    public final String getName() {
        return name;
    }
}
