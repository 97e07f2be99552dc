/*
 * Compares the TagEntry items held by oldHolder with a new list. getCapacity gives the old size
 * and getLength the new one. Two positions match only when their type, id and equals all agree,
 * and isRangeValid applies the same check.
 */
package unnamed;

import java.util.ArrayList;

public final class TagDiffCallback extends MiscUtils {
    public final Logger2 oldHolder;
    public final ArrayList newItems;

    public TagDiffCallback(Logger2 oldHolder, ArrayList newItems) {
        super();
        this.oldHolder = oldHolder;
        this.newItems = newItems;
    }

    @Override
    public final int getCapacity() {
        return ((ArrayList)this.oldHolder.items).size();
    }

    @Override
    public final boolean isRangeValid(int oldIndex, int newIndex) {
        return this.isIndexValid(oldIndex, newIndex);
    }

    @Override
    public final boolean isIndexValid(int oldIndex, int newIndex) {
        TagEntry oldItem = (TagEntry)((ArrayList)this.oldHolder.items).get(oldIndex);
        TagEntry newItem = (TagEntry)this.newItems.get(newIndex);

        // The cheaper type and id checks run first; equals runs only when both agree.
        if (oldItem.getType() != newItem.getType()) {
            return false;
        }

        if (oldItem.getId() != newItem.getId()) {
            return false;
        }

        return oldItem.equals(newItem);
    }

    @Override
    public final int getLength() {
        return this.newItems.size();
    }
}
