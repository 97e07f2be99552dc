package unnamed;

/**
 * List item for a message; content and the read-only flag are captured from the descriptor when
 * the item is built.
 */
public final class MessageListItem extends ConversationItem {

    public final ObjectDescriptor message;

    public MessageListItem(ObjectDescriptor objectDescriptor, CacheEntry cache) {
        super(ItemType.MESSAGE, objectDescriptor, cache);
        content = objectDescriptor.description;
        message = objectDescriptor;
        readOnly = objectDescriptor.readOnly;
        selectable = true;
    }

    @Override
    public final boolean isSystemItem() {
        return false;
    }

    @Override
    public final boolean isEdited() {
        // Unlike content, the edited state is read from the descriptor on each call: a message is
        // edited once its update time is past its creation time.
        return message.updatedTimestamp > message.createdTime;
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("MessageItem\n");
        appendTo(builder);
        builder.append(" content: ");
        builder.append(content);
        builder.append("\n");
        return builder.toString();
    }
}
