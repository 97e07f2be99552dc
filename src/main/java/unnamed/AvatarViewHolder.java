package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.evroren.twinme.utils.AvatarView;

/** A list row that shows an avatar, shown once its bitmap is loaded, and an optional icon. */
public class AvatarViewHolder extends RecyclerView.ViewHolder {
    public final TwinmeActivity activity;
    public final AvatarView avatarView;
    public final ImageView iconView;

    public AvatarViewHolder(@NonNull View itemView, TwinmeActivity activity, AvatarView avatarView, ImageView iconView) {
        super(itemView);
        this.activity = activity;
        this.avatarView = avatarView;
        this.iconView = iconView;
    }
}
