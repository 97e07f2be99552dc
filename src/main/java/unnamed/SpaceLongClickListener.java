/*
 * On a long press of a row in section 0, closes the main screen's spaces view. It then opens
 * ShowSpaceActivity with the pressed space's id as a string extra. It returns true in every case,
 * so the press is always consumed.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.spaces.ShowSpaceActivity;

public final class SpaceLongClickListener implements View.OnLongClickListener {
    public final ItemViewHolder2 holder;
    public final ActivityHolder owner;
    public final int section;

    public SpaceLongClickListener(ActivityHolder owner, ItemViewHolder2 holder, int section) {

        this.owner = owner;
        this.holder = holder;
        this.section = section;
    }

    @Override
    public final boolean onLongClick(View view) {
        int adapterPosition = this.holder.getBindingAdapterPosition();
        // Position 0 holds no space, so rows are offset by one: adapter position 3 reads
        // spaceItems index 2. The check also excludes NO_POSITION, which is -1.
        if (adapterPosition > 0 && this.section == 0) {
            MainActivity activity = ((ProfileListAdapterOwner) this.owner.callback).activity;
            activity.spacesView.dismiss();
            Intent intent = new Intent();
            intent.setClass(activity, ShowSpaceActivity.class);
            intent.putExtra("org.evroren.device.android.twinme.SpaceId", activity.spaceItems.get(adapterPosition - 1).space.id.toString());
            activity.startActivity(intent);
        }
        return true;
    }
}
