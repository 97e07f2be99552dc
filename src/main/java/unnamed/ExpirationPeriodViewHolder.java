/*
 * Looks up the three child views of a period row by id once, when the holder is created, so that
 * each later binding of a period to the row reuses them without searching again.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

/**
 * A period row of the expanded expiration menu, with its check mark and separator.
 */
public final class ExpirationPeriodViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;
    public final View checkView;
    public final View separatorView;

    /**
     * findViewById returns null for an id the inflated row does not contain, so the row's layout
     * must hold all three views.
     */
    public ExpirationPeriodViewHolder(View view) {
        super(view);
        this.textView = view.findViewById(R.id.menu_expiration_period_item_text_view);
        this.checkView = view.findViewById(R.id.menu_expiration_period_item_check_view);
        this.separatorView = view.findViewById(R.id.menu_expiration_period_item_separator_view);
    }
}
