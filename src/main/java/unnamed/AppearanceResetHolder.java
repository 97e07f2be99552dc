package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row of the appearance list that puts the colours back to the defaults.
 */
public final class AppearanceResetHolder extends RecyclerView.ViewHolder {
    public final ConversationAppearanceAdapter owner;

    public AppearanceResetHolder(View view, ConversationAppearanceAdapter owner) {
        super(view);
        this.owner = owner;
    }
}
