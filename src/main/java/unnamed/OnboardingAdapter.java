package unnamed;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.spaces.OnboardingSpaceActivity;

/**
 * The pages of the spaces onboarding: what a space is (unless the screen skips the first part),
 * then the call permissions and the calls of a space; one page in view at a time.
 */
public final class OnboardingAdapter extends RecyclerView.Adapter<WelcomeViewHolder> {

    private final OnboardingSpaceActivity activity;
    private final List<StepItem> pages = new ArrayList<>();

    public OnboardingAdapter(OnboardingSpaceActivity activity, boolean fromSideMenu) {
        this.activity = activity;
        if (activity.showFirstPart) {
            boolean dark = (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            this.pages.add(new StepItem(activity.getString(R.string.spaces_view_message), dark ? R.drawable.onboarding_space_dark : R.drawable.onboarding_space_light));
        }
        this.pages.add(new StepItem(activity.getString(R.string.create_space_view_onboarding_message_part_1) + "\n\n"
                + activity.getString(R.string.create_space_view_onboarding_message_part_2) + "\n\n"
                + activity.getString(R.string.create_space_view_onboarding_message_part_3), 0));
        this.pages.add(new StepItem(activity.getString(R.string.create_space_view_onboarding_message_part_4) + "\n\n"
                + activity.getString(R.string.create_space_view_onboarding_message_part_5) + "\n\n"
                + activity.getString(R.string.create_space_view_onboarding_message_part_6) + "\n\n"
                + activity.getString(R.string.create_space_view_onboarding_message_part_7) + "\n\n"
                + activity.getString(R.string.create_space_view_onboarding_message_part_8), 0));
    }

    @NonNull
    @Override
    public WelcomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.welcome_activity_item, parent, false);
        // A page fills the list's width, so the pager snaps one page at a time.
        view.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth() : Theme.DISPLAY_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));
        return new WelcomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WelcomeViewHolder holder, int position) {
        StepItem page = this.pages.get(position);
        holder.textView.setText(page.text);
        holder.imageView.setImageResource(page.imageId);
        holder.imageView.setVisibility(page.imageId == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return this.pages.size();
    }
}
