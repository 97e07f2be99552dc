/*
 * Looks up the avatar, frame, name, label and status views of a search-result message row once per
 * row view, so binding code can reach them without repeated findViewById calls. It also gives the
 * status view its own GradientDrawable as background, which binding code can reshape or recolor
 * for each row.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.evroren.twinme.utils.AvatarView;

import mobi.skred.app.R;

/**
 * A message found by the search: its sender's avatar and name, and the text in a bubble whose
 * top-left corner is sharper than the others.
 */
public final class SearchContentHolder extends RecyclerView.ViewHolder {
    /**
     * Converted from dp to pixels with the system display density, worked out once when the class
     * loads; at density 2.0 this is 36 px.
     */
    public static final float CORNER_RADIUS = 18.0f * Resources.getSystem().getDisplayMetrics().density;
    /**
     * Converted the same way; at density 2.0 this gives 8 px.
     */
    public static final float TOP_LEFT_RADIUS = 4.0f * Resources.getSystem().getDisplayMetrics().density;

    public final BaseService service;
    public final AvatarView avatarView;
    public final View frameView;
    public final TextView nameView;
    public final TextView labelView;
    public final TextView statusView;
    /**
     * One drawable per holder, so changing it for one row never touches another row's status view.
     */
    public final GradientDrawable background = new GradientDrawable();

    public SearchContentHolder(ConnectionOwner service, View itemView) {
        super(itemView);
        this.service = service;
        avatarView = itemView.findViewById(R.id.search_content_message_item_avatar_view);
        frameView = itemView.findViewById(R.id.search_content_message_item_frame_view);
        nameView = itemView.findViewById(R.id.search_content_message_item_name_view);
        labelView = itemView.findViewById(R.id.search_content_message_item_label_view);
        statusView = itemView.findViewById(R.id.search_content_message_item_status_view);
        // Installed once here, and later changes are made on this same drawable object.
        statusView.setBackground(background);
    }
}
