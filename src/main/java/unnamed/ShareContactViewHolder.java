/*
 * Builds the header's views in code inside the row's view, which is cast to LinearLayout and must
 * be one: a round avatar above a centred title.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.evroren.twinme.utils.CircularImageView;

/**
 * The header of the share-contact list: the shared contact's avatar and what will be sent.
 */
public class ShareContactViewHolder extends RecyclerView.ViewHolder {
    public final CircularImageView avatarView;
    public final TextView titleView;

    public ShareContactViewHolder(View itemView) {
        super(itemView);
        // Sizes are given in dp and truncated to pixels: at density 2.5, the padding is 40 and the
        // avatar 200.
        float density = itemView.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        int avatarSize = (int) (80 * density);
        LinearLayout layout = (LinearLayout) itemView;
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        // The params are null until the row has some; then its height is not set to wrap.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        avatarView = new CircularImageView(itemView.getContext());
        layout.addView(avatarView, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        titleView = new TextView(itemView.getContext());
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setPadding(0, padding, 0, 0);
        // The full width lets the title's centring act across the whole row.
        layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void applyColor(int color) {
        itemView.setBackgroundColor(color);
    }
}
