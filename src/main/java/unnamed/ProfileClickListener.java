/*
 * Handles a click on a profile row in the drawer list. For view type 0 at a position past the
 * first, it closes the drawer, makes the matching profile current in the settings state, clears
 * two flag bits and calls update.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.ui.mainActivity.MainActivity;

public final class ProfileClickListener implements View.OnClickListener {
  public final ActivityHolder adapter;
  public final ItemViewHolder2 holder;
  public final int viewType;

  public ProfileClickListener(ActivityHolder adapter, ItemViewHolder2 holder, int viewType) {
    this.adapter = adapter;
    this.holder = holder;
    this.viewType = viewType;
  }

  @Override
  public void onClick(View v) {
    ProfileListAdapterOwner listener = null;
    int pos = this.holder.getBindingAdapterPosition();
    // Position 0 holds no profile, and -1 (an unbound holder) also fails this test, so both clicks
    // are ignored.
    if (pos > 0) {
      if (this.viewType == 0) {
        listener = (ProfileListAdapterOwner) this.adapter.listener;
        // Adapter positions run one ahead of the profiles list, so row 1 maps to profiles.get(0).
        pos--;
        MainActivity activity = listener.activity;

        activity.drawer.close();
        SettingsState state = activity.settingsState;

        state.profileId = activity.profiles.get(pos).profileId;
        // Clear flag bits 24 and 25.
        state.flags &= -50331649;
        state.update();
      }
    }
  }


}
