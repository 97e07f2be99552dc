package unnamed;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.mainActivity.MainActivity;

import java.util.ArrayList;

/**
 * The spaces of the main screen and of the spaces screen: a row a space with its avatar, the current
 * one marked; a tap on a row goes to the space listener, when there is one.
 */
public final class ProfileAdapter extends RecyclerView.Adapter<ProfileViewHolder> {
    public final TwinmeActivity activity;
    public final ArrayList<ProfileItem> items;
    public IndexCallback spaceListener;

    public ProfileAdapter(TwinmeActivity activity, ArrayList<ProfileItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * A space's name or avatar changed: its row takes them.
     */
    public void updateSpace(Space space, Bitmap avatar, Bitmap ownerAvatar) {
        for (int i = 0; i < items.size(); i++) {
            ProfileItem item = items.get(i);
            if (item.space != null && item.space.id.equals(space.id)) {
                item.update(activity.application, space, avatar, ownerAvatar, item.profile);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProfileViewHolder(activity.getLayoutInflater().inflate(R.layout.default_profile_item, parent, false), activity instanceof MainActivity ? (MainActivity) activity : null);
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        ProfileItem item = items.get(position);
        Bitmap avatar = item.avatar != null ? item.avatar : activity.application.getDefaultAvatar();
        holder.avatarView.setImageData(activity, null, new RoundedBitmapTransform(avatar, 0.5f));
        holder.nameView.setText(item.name);
        holder.itemView.setSelected(item.selected);
        if (spaceListener != null) {
            holder.itemView.setOnClickListener(view -> spaceListener.onSpaceSelected(holder.getBindingAdapterPosition()));
        }
    }

    /** The rows of a profile list, and the profiles among them in the order the listener counts. */
    public final ArrayList<ProfileEntry> entries = new ArrayList<>();
    public final ArrayList<Profile> profiles = new ArrayList<>();
    public OnProfileSelectedListener listener;

    /** Hears the pick of a profile, by its index in profiles. */
    public interface OnProfileSelectedListener {
        void onProfileSelected(int index);
    }
}
