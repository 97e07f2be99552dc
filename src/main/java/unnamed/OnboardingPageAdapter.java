package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.externalCallActivity.OnboardingExternalCallActivity;

/**
 * The pages of the external calls onboarding, one in view at a time; the last page carries the
 * create button and, when the onboarding may be skipped, the do-not-show row.
 */
public final class OnboardingPageAdapter extends RecyclerView.Adapter<OnboardingViewHolder> {

    public final OnboardingExternalCallActivity activity;
    public final List<OnboardingPage> pages = new ArrayList<>();

    public OnboardingPageAdapter(OnboardingExternalCallActivity activity, boolean showFirstPart, boolean skippable) {
        this.activity = activity;
        for (int position = showFirstPart ? 0 : 1; position < 4; position++) {
            this.pages.add(new OnboardingPage(activity, OnboardingPage.Part.values()[position], skippable));
        }
    }

    @NonNull
    @Override
    public OnboardingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.onboarding_external_call_activity_item, parent, false);
        // A page fills the list's width, so the pager snaps one page at a time.
        view.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth() : Theme.displayWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new OnboardingViewHolder(this.activity, view);
    }

    @Override
    public void onBindViewHolder(@NonNull OnboardingViewHolder holder, int position) {
        OnboardingPage page = this.pages.get(position);
        holder.imageView.setImageResource(page.iconRes);
        holder.imageView.setVisibility(page.iconRes == 0 ? View.GONE : View.VISIBLE);
        holder.messageView.setText(page.messageText);
        boolean last = position + 1 == this.pages.size();
        holder.createView.setVisibility(last ? View.VISIBLE : View.GONE);
        holder.doNotShowView.setVisibility(last && page.skippable ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return this.pages.size();
    }
}
