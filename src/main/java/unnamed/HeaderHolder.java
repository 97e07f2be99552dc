package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The header row of a contacts list; a tap on it goes to the list's header action. */
public final class HeaderHolder extends RecyclerView.ViewHolder {

    public HeaderHolder(View view) {
        super(view);
    }
}
