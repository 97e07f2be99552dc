package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

/**
 * The collapsed row of the expiration menu, showing the current expiration.
 */
public final class ExpirationDateViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public ExpirationDateViewHolder(View view) {
        super(view);
        this.textView = view.findViewById(R.id.menu_expiration_date_item_text_view);
    }
}
