/*
 * Long-click handler for a photo item that hands the holder's item to its conversation view and
 * marks the holder as long-pressed.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final byte mode;
    @NonNull
    public final ConversationItemBase baseItemView;
    @NonNull
    public final PhotoViewHolder itemOwner;

    public ItemLongClickListener(@NonNull PhotoViewHolder itemOwner, @NonNull ConversationItemBase baseItemView, byte mode) {

        this.mode = mode;
        this.itemOwner = itemOwner;
        this.baseItemView = baseItemView;
    }

    @Override
    public final boolean onLongClick(View v) {

        // Every mode runs the same steps; returning true tells Android the long click was
        // consumed, so no ordinary click follows it.
        switch (this.mode) {
            case 0:
                baseItemView.onAttach(itemOwner.item);
                itemOwner.longPressed = true;
                return true;

            case 1:
                baseItemView.onAttach(itemOwner.item);
                itemOwner.longPressed = true;
                return true;

            default:
                baseItemView.onAttach(itemOwner.item);
                itemOwner.longPressed = true;
                return true;
        }
    }
}
