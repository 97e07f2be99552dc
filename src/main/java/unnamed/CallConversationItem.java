/*
 * Shows a call descriptor as a CALL conversation item that cannot be edited or selected, and
 * prints the descriptor after the shared item fields.
 */
package unnamed;

public final class CallConversationItem extends ConversationItem {
    public final CallDescriptor callDescriptor;

    public CallConversationItem(CallDescriptor descriptor) {
        super(ItemType.CALL, descriptor, null);

        this.callDescriptor = descriptor;
        // Set after the base constructor returns, so this is the value the item holds once built.
        this.editable = false;
    }

    //
    // Override Methods
    //

    @Override
    public long getTimestamp() {

        return this.timestamp;
    }

    @Override
    public boolean isSelectable() {

        return false;
    }

    //
    // Object
    //

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CallItem:\n");
        // The base fields are printed between the header and the descriptor.
        appendTo(stringBuilder);
        stringBuilder.append(" callDescriptor=");
        stringBuilder.append(this.callDescriptor);
        stringBuilder.append("\n");

        return stringBuilder.toString();
    }
}
