/*
 * Shows one room member as a round avatar, or as a coloured circle with a single letter or a "+N"
 * overflow counter. The constructor fixes the cell size and the initials font. bind switches
 * between the avatar view and the placeholder views, setting the text colour and circle colour on
 * each call because holders are reused.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.RoundedView;

public final class RoomMemberViewHolder extends RecyclerView.ViewHolder {
    public final CircularImageView avatarView;
    public final View noAvatarView;
    public final RoundedView roundedView;
    public final TextView initialsView;

    public RoomMemberViewHolder(View itemView, int width, int height) {
        super(itemView);

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        itemView.setLayoutParams(layoutParams);

        this.avatarView = itemView.findViewById(R.id.show_room_activity_room_member_item_avatar_view);
        this.noAvatarView = itemView.findViewById(R.id.show_room_activity_room_member_item_no_avatar_view);
        this.roundedView = itemView.findViewById(R.id.show_room_activity_room_member_item_no_avatar_rounded_view);
        this.initialsView = itemView.findViewById(R.id.show_room_activity_room_member_item_no_avatar_text_view);
        Theme.updateTextFont(this.initialsView, Theme.initialsFont);
        this.initialsView.setTextColor(Theme.fontColor);
    }

    public final void bind(int size, Bitmap bitmap, String memberName) {
        CircularImageView avatarView = this.avatarView;
        View noAvatarView = this.noAvatarView;
        TextView initialsView = this.initialsView;
        RoundedView roundedView = this.roundedView;
        // A null name marks the overflow cell; for example, a size of 5 shows "+5" in white on the
        // accent colour.
        if (memberName == null) {
            noAvatarView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            initialsView.setText("+" + size);
            initialsView.setTextColor(Color.WHITE);
            roundedView.setColor(Theme.accentColor);
            return;
        }
        if (bitmap != null) {
            noAvatarView.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setImageData(avatarView.getContext(), null, new RoundedBitmapTransform(bitmap, 0.5f));
        } else {
            noAvatarView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            // memberName must not be empty here, because substring(0, 1) throws on an empty
            // string. The placeholder shows its first character in upper case.
            String valueOf = memberName.substring(0, 1);
            initialsView.setText(valueOf.toUpperCase());
            // The colours are reset here because the overflow branch may have left white text on
            // this recycled holder.
            initialsView.setTextColor(Theme.fontColor);
            roundedView.setColor(Theme.avatarPlaceholderColor);
        }
    }
}
