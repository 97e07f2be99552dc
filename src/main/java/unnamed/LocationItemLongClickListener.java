package unnamed;

import android.view.View;

/**
 * A long press on any part of a location row opens the row's menu; the mode says which part was pressed.
 */
public final class LocationItemLongClickListener implements View.OnLongClickListener {
    public final LocationItemHolder holder;
    public final ConversationItemBase activity;
    public final byte mode;

    public LocationItemLongClickListener(LocationItemHolder holder, ConversationItemBase activity, byte mode) {
        this.holder = holder;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final boolean onLongClick(View view) {
        ConversationItem item = this.holder.item;
        if (item == null) {
            return false;
        }
        this.activity.onAttach(item);
        this.holder.longPressed = true;
        return true;
    }
}
