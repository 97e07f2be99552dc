/*
 * Wraps one line of a message's details, an InfoItem, as a conversation item of the
 * info-annotation type, which is never reported as skipped.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class InfoAnnotationItem extends ConversationItem {

    public final InfoItem annotation;

    public InfoAnnotationItem(@NonNull InfoItem annotation) {

        // Built with the default id and a timestamp of 0.
        super(ItemType.INFO_ANNOTATION, ConversationItem.DEFAULT_DESCRIPTOR_ID, 0L);

        this.annotation = annotation;
    }

    @Override
    public long getTimestamp() {

        return this.timestamp;
    }

    @Override
    public boolean isSkipped() {
        return false;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints a header line followed by whatever appendTo adds for the item.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("InfoSectionItem\n");
        appendTo(stringBuilder);
        return stringBuilder.toString();
    }
}
