/*
 * Builds a two-text row in code inside the item view it is given. That view must be a
 * LinearLayout, or the cast throws.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The clean-up row that shows the chosen filter: its title on the left, its value on the right. */
public final class CleanupValueViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView valueView;

    public CleanupValueViewHolder(View itemView) {
        super(itemView);
        LinearLayout layout = (LinearLayout) itemView;
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Converts 16dp to pixels, so at density 2.0 the padding is 32.
        int padding = (int) (16 * itemView.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        titleView = new TextView(itemView.getContext());
        valueView = new TextView(itemView.getContext());
        // A width of 0 with weight 1 lets the title take whatever space the value leaves. A long
        // title then shrinks instead of pushing the value off the row.
        layout.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        layout.addView(valueView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The layout params are null until the view has a parent. In that case the height is left
        // as it is.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
