/*
 * Shows three pages in order, or two when the screen skips the first part. A page's view type is
 * its index into LAYOUTS, shifted by firstPart. onCreateViewHolder uses that type to pick both the
 * layout and the holder class. onBindViewHolder then fills the message by holder class, joining
 * string resources with blank lines.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.spaces.OnboardingSpaceActivity;

/**
 * The pages of the spaces onboarding: the sample spaces (unless the screen skips the first part),
 * what a space holds, then how to make one, with the create-space and don't-show buttons; one page
 * in view at a time.
 */
public final class OnboardingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The order must match the switch in onCreateViewHolder: index 0 gets the spaces holder, 1 the
     * second-part holder, and 2 the third-part holder.
     */
    private static final int[] LAYOUTS = {R.layout.onboarding_space_activity_first_part_item, R.layout.onboarding_space_activity_second_part_item, R.layout.onboarding_space_activity_third_part_item};

    private final OnboardingSpaceActivity activity;
    private final int firstPart;

    public OnboardingAdapter(OnboardingSpaceActivity activity, boolean fromSideMenu) {
        this.activity = activity;
        // The adapter reads this once, at construction, so a later change to showFirstPart alters
        // neither the page count nor the view types.
        this.firstPart = activity.showFirstPart ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with firstPart 1, position 0 gets type 1 (the second layout) and position 1
        // gets type 2.
        return firstPart + position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType indexes LAYOUTS directly, so it must stay within 0 to 2. The width set below
        // falls back to Theme.DISPLAY_WIDTH while the parent has not been laid out and reports 0.
        View view = LayoutInflater.from(this.activity).inflate(LAYOUTS[viewType], parent, false);
        // A page fills the list's width, so the pager snaps one page at a time.
        view.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth() : Theme.DISPLAY_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));
        switch (viewType) {
            case 0:
                return new OnboardingSpaceViewHolder(this.activity, view);
            case 1:
                return new OnboardingSecondPartViewHolder(view);
            default:
                return new OnboardingThirdPartViewHolder(this.activity, view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding picks the branch by holder class, not position. The final branch casts
        // unconditionally, so any new holder class needs its own branch before it.
        if (holder instanceof OnboardingSpaceViewHolder) {
            ((OnboardingSpaceViewHolder) holder).messageView.setText(R.string.spaces_view_message);
        } else if (holder instanceof OnboardingSecondPartViewHolder) {
            ((OnboardingSecondPartViewHolder) holder).messageView.setText(this.activity.getString(R.string.create_space_view_onboarding_message_part_1) + "\n\n"
                    + this.activity.getString(R.string.create_space_view_onboarding_message_part_2) + "\n\n"
                    + this.activity.getString(R.string.create_space_view_onboarding_message_part_3));
        } else {
            ((OnboardingThirdPartViewHolder) holder).messageView.setText(this.activity.getString(R.string.create_space_view_onboarding_message_part_4) + "\n\n"
                    + this.activity.getString(R.string.create_space_view_onboarding_message_part_5) + "\n\n"
                    + this.activity.getString(R.string.create_space_view_onboarding_message_part_6) + "\n\n"
                    + this.activity.getString(R.string.create_space_view_onboarding_message_part_7) + "\n\n"
                    + this.activity.getString(R.string.create_space_view_onboarding_message_part_8));
        }
    }

    @Override
    public int getItemCount() {
        // That is 3 pages when the first part shows and 2 when it is skipped, matching the offset
        // in getItemViewType.
        return LAYOUTS.length - this.firstPart;
    }
}
