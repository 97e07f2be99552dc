/*
 * Conversation list entry of type INFO_DATE that carries a date value, the item it relates to, a
 * label and an icon, and is never selectable.
 */
package unnamed;

import android.graphics.Bitmap;

public final class InfoDateItem extends ConversationItem {

    public final int infoDate;
    public final ConversationItem parentItem;
    public final String label;
    public final Bitmap icon;

    public InfoDateItem(int infoDate, ConversationItem parentItem, String label, Bitmap icon) {

        // The base item gets the INFO_DATE type, EMPTY_ID and 0L in place of a real identifier and
        // time.
        super(ItemType.INFO_DATE, EMPTY_ID, 0L);

        this.infoDate = infoDate;
        this.parentItem = parentItem;
        this.label = label;
        this.icon = icon;
    }

    @Override
    public final boolean isSelectable() { return false; }

    @Override
    public final long getTimestamp() { return timestamp; }

    @Override
    public final String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("InfoDateItem\n");
        // The fixed header line comes first, then whatever appendTo adds.
        appendTo(stringBuilder);

        return stringBuilder.toString();
    }
}
