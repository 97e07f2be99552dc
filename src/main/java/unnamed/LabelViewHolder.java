/*
 * Holds a label view and its TextView for a RecyclerView row; the constructor leaves both null for
 * the caller to set.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class LabelViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    /**
     * Fixed once at class load from Theme.scale; a scale of 2 gives 160.
     */
    public static final int ITEM_SIZE = (int)(Theme.scale * 80.0f);

    public View labelView;

    public TextView textView;

    public LabelViewHolder(View view) {
        super(view);
    }
}
