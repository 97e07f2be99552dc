package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder; a row with a content view and a separator takes the list's background and
 * separator colors.
 */
public abstract class AbstractHolder extends RecyclerView.ViewHolder {
    public final View rowContentView;
    public final View rowSeparatorView;

    public AbstractHolder(View view) {
        super(view);
        this.rowContentView = view;
        this.rowSeparatorView = null;
    }

    public AbstractHolder(View view, int contentId, int separatorId) {
        super(view);
        this.rowContentView = view.findViewById(contentId);
        this.rowSeparatorView = view.findViewById(separatorId);
        if (rowContentView != null) {
            rowContentView.setBackgroundColor(Theme.BACKGROUND_COLOR);
        }
        if (rowSeparatorView != null) {
            rowSeparatorView.setBackgroundColor(Theme.separatorColor);
        }
    }
}
