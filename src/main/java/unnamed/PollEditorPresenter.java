package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A choice's editor on the poll creation screen, with the choice that it edits.
 */
public final class PollEditorPresenter extends RecyclerView.ViewHolder {
    public PollOption selectedOption;

    public PollEditorPresenter(View view) {
        super(view);
    }
}
