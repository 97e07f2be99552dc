package unnamed;

import android.view.View;

/**
 * Clicks on a location row: 0 the coordinate bubble, 1 the reply text, 2 the reply image; a reply opens the item it answers.
 */
public final class LocationItemClickListener implements View.OnClickListener {
    public final LocationItemHolder holder;
    public final byte mode;

    public LocationItemClickListener(LocationItemHolder holder, byte mode) {
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        LocationItemHolder holder = this.holder;
        if (this.mode == 0) {
            holder.handleClick();
        } else if (holder.item != null && holder.item.replyTo != null) {
            holder.listener.onItemClick((Descriptor) holder.item.replyTo);
        }
    }
}
