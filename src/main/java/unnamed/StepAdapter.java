package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.skred.app.R;

/**
 * The pages of an onboarding list, one StepItem a page, each as wide as the list.
 */
public final class StepAdapter extends RecyclerView.Adapter<WelcomeViewHolder> {

    private final BaseCallActivity activity;
    private final List<Object> steps;
    private final byte mode;

    public StepAdapter(BaseCallActivity activity, List<Object> steps, byte mode) {
        this.activity = activity;
        this.steps = steps;
        this.mode = mode;
    }

    @NonNull
    @Override
    public WelcomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.welcome_activity_item, parent, false);
        // A page fills the list's width, so the pager snaps one step at a time.
        view.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth() : Theme.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new WelcomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WelcomeViewHolder holder, int position) {
        StepItem step = (StepItem) steps.get(position);
        holder.textView.setText(step.text);
        holder.imageView.setImageResource(step.imageId);
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }
}
