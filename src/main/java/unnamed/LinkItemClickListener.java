/*
 * Routes a click to a LinkItemViewHolder. Kind 0 opens the holder only when its activity reports
 * ready; kinds 1 and above, and negative kinds, close it.
 */
package unnamed;

import android.view.View;

// The kind selects which click action is handled.
public final class LinkItemClickListener implements View.OnClickListener {

    public final byte kind;
    public final LinkItemViewHolder holder;

    public LinkItemClickListener(LinkItemViewHolder holder, byte kind) {

        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0 -> {
                // If the activity is not ready, the click does nothing.
                if (holder.activity.isReady()) {

                    holder.open();
                }
            }
            case 1 -> holder.close();
            default -> holder.close();
        }
    }
}
