package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tab of a tab bar: its view is the title text.
 */
public final class TabViewHolder extends RecyclerView.ViewHolder {

    public TabViewHolder(View itemView) {
        super(itemView);
    }
}
