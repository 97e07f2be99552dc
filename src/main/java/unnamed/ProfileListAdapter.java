/*
 * Shows a list of profiles in a RecyclerView with one row per profile, the rows being built once
 * in the constructor from the given list. Each holder made by onCreateViewHolder inflates the
 * default profile item layout and gets a long-click listener. onBindViewHolder fills the avatar
 * and the name from the row's profile.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.ui.mainActivity.MainActivity;

/**
 * The profiles that a tab of spaces offers, a row each; a long press on a row picks its profile.
 */
public final class ProfileListAdapter extends RecyclerView.Adapter<ProfileViewHolder> {
    public final MainActivity activity;
    public final ArrayList<ProfileItem> profiles;
    /**
     * Filled only in the constructor, so getItemCount and binding follow this list and not
     * profiles added later.
     */
    public final ArrayList<ProfileRow> rows = new ArrayList<>();
    public final ProfileListListener listener;

    public ProfileListAdapter(MainActivity activity, ArrayList<ProfileItem> profiles, ProfileListListener listener) {
        this.activity = activity;
        this.profiles = profiles;
        this.listener = listener;
        for (ProfileItem profile : profiles) {
            rows.add(new ProfileRow(profile));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProfileViewHolder holder = new ProfileViewHolder(activity.getLayoutInflater().inflate(R.layout.default_profile_item, parent, false), activity);
        // Attached once when the holder is made rather than on each bind, so a recycled holder
        // keeps the same listener.
        holder.itemView.setOnLongClickListener(new ContextMenuLongClickListener(this, holder, (byte) -1));
        return holder;
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        ProfileItem item = rows.get(position).item;
        // A profile without an avatar shows the application's default avatar instead.
        Bitmap avatar = item.avatar != null ? item.avatar : activity.application.getDefaultAvatar();
        holder.avatarView.setImageData(activity, null, new RoundedBitmapTransform(avatar, 0.5f));
        holder.nameView.setText(item.name);
    }
}
