/*
 * Conversation list item whose kind byte makes it a footer, header, security info or time row. The
 * kind decides the timestamp it reports and the label used in toString, and only time rows report
 * the stored timestamp.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class TypedInfoItem extends ConversationItem {
    // 0: footer, 1: header, 2: security info, 3: time
    public final byte kind;

    /**
     * The no-argument constructor always makes a security info row with timestamp 0 and the
     * default descriptor id.
     */
    public TypedInfoItem() {

        super(ItemType.SECURITY_INFO, ConversationItem.DEFAULT_DESCRIPTOR_ID, 0L);

        this.kind = 2;
    }

    /**
     * The kind is stored as given and is not checked against itemType.
     */
    public TypedInfoItem(@NonNull ItemType itemType, @NonNull DescriptorId descriptorId, long createdTimestamp, byte kind) {

        super(itemType, descriptorId, createdTimestamp);

        this.kind = kind;
    }

    @Override
    public long getTimestamp() {

        // Footer, header and security rows report 0; every kind above 2, not only 3, returns the
        // stored timestamp.
        switch (this.kind) {
            case 0x00:
            case 0x01:
            case 0x02:
                return 0;
        }

        return this.timestamp;
    }

    @Override
    public boolean isSelectable() {

        // Every kind returns false, time rows included.
        switch (this.kind) {
            case 0x00:
            case 0x01:
            case 0x02:
                return false;
        }

        return false;
    }

    /**
     * Time rows get ItemType.TIME, the default descriptor id and the given timestamp.
     */
    public TypedInfoItem(long createdTimestamp) {

        super(ItemType.TIME, ConversationItem.DEFAULT_DESCRIPTOR_ID, createdTimestamp);

        this.kind = 3;
    }

    @NonNull
    @Override
    public String toString() {

        // Each label is followed by the output of the base class's appendTo on the same builder.
        switch (this.kind) {

            case 0x00: {

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("FooterItem\n");

                appendTo(stringBuilder);

                return stringBuilder.toString();
            }

            case 0x01: {

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("HeaderItem\n");

                appendTo(stringBuilder);

                return stringBuilder.toString();
            }

            case 0x02: {

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("SecurityInfoItem\n");

                appendTo(stringBuilder);

                return stringBuilder.toString();
            }

            // Any kind outside 0 to 2 is labelled as a time row, which matches
            // getTimestamp.
            default:

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("TimeItem\n");

                appendTo(stringBuilder);

                return stringBuilder.toString();
        }
    }
}
