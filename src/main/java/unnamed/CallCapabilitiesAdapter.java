/*
 * Shows three switch rows for audio, video and group calls, reading each state from the
 * MenuCallCapabilitiesView it is built with. A row's position maps to a setting type one higher:
 * position 0 is type 1 (audio), 1 is type 2 (video) and 2 is type 3 (group). The type is stored on
 * the view holder together with the switch state and title. Inflation and string lookup both use
 * the capabilities view's context.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.externalCallActivity.MenuCallCapabilitiesView;
import org.evroren.twinme.utils.SwitchView;

public final class CallCapabilitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    public final MenuCallCapabilitiesView capabilitiesView;

    public CallCapabilitiesAdapter(@NonNull MenuCallCapabilitiesView capabilitiesView) {

        this.capabilitiesView = capabilitiesView;

        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {

        // The count is fixed at three, so adding a capability needs a new case in both switches of
        // onBindViewHolder as well as a higher count here.
        return 3;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CallCapabilityViewHolder callCapabilityViewHolder = (CallCapabilityViewHolder) holder;

        boolean switchOn;
        // Types start at 1, so position 0 becomes type 1. The false default is reached only if the
        // count grows past three without a matching case.
        int settingType = position + 1;
        MenuCallCapabilitiesView capabilitiesView = this.capabilitiesView;
        switch (settingType) {
            case 1:
                switchOn = capabilitiesView.audioCallEnabled;
                break;
            case 2:
                switchOn = capabilitiesView.videoCallEnabled;
                break;
            case 3:
                switchOn = capabilitiesView.groupCallEnabled;
                break;
            default:
                switchOn = false;
                break;
        }

        String title;
        if (position == 0) {

            title = capabilitiesView.getContext().getString(R.string.conversation_view_audio_call);
        } else if (position == 1) {

            title = capabilitiesView.getContext().getString(R.string.conversation_view_video_call);
        } else {

            // Any position other than 0 and 1 gets the group calls title.
            title = capabilitiesView.getContext().getString(R.string.show_call_view_settings_group_calls);
        }

        // It is written on every bind because a recycled holder can be bound to a different
        // position.
        callCapabilityViewHolder.settingType = settingType;
        SwitchView switchView = callCapabilityViewHolder.switchView;
        switchView.setText(title);
        // Detach the listener so that restoring the state does not report a change.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(switchOn);
        // The listener is reattached only after setChecked, so it hears the user's toggles but not
        // this rebind.
        switchView.setOnCheckedChangeListener(callCapabilityViewHolder.checkedChangeListener);
        // Enabled state and alpha are reset on each bind, so nothing left on a reused view carries
        // over.
        switchView.setEnabled(true);
        switchView.setAlpha(1.0f);
        Theme.updateSwitchFont(switchView, Theme.switchFont);
        callCapabilityViewHolder.itemView.setBackgroundColor(Theme.backgroundColor);
        switchView.setTextColor(Theme.switchTextColor);
    }

    /**
     * Nothing is cleared here, because onBindViewHolder rewrites every property it sets.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The inflater comes from the capabilities view's context, not from the parent's.
        LayoutInflater inflater = (LayoutInflater) capabilitiesView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.menu_call_capabilities_item, parent, false);

        return new CallCapabilityViewHolder(itemView, capabilitiesView);
    }
}
