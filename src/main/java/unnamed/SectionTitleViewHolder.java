/*
 * Builds the title TextView in code and adds it to the item view, which must be a ViewGroup or the
 * cast fails. It then makes the row wrap its content. bind sets the text and the theme color each
 * time the row is shown.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The title row of a list section; an upper-case title when asked.
 */
public class SectionTitleViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public SectionTitleViewHolder(View itemView) {
        super(itemView);
        titleView = new TextView(itemView.getContext());
        // 16 dp in pixels; at density 3.0 this is 48, with 24 at the bottom.
        int padding = (int) (16 * itemView.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding / 2);
        // Without a section font, the TextView keeps its default typeface and size.
        if (Theme.SECTION_TITLE_FONT != null) {
            titleView.setTypeface(Theme.SECTION_TITLE_FONT.typeface);
            // The theme size is applied as raw pixels, not scaled sp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.SECTION_TITLE_FONT.size);
        }
        ((ViewGroup) itemView).addView(titleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Layout params can still be null here, so the height is only forced when they exist.
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public void bind(String title, boolean upperCase) {
        // toUpperCase uses the default locale; a null title is passed through as null instead of
        // failing.
        titleView.setText(upperCase && title != null ? title.toUpperCase() : title);
        titleView.setTextColor(Theme.TEXT_COLOR);
    }

    public void setTitle(String title, boolean upperCase) {
        bind(title, upperCase);
    }
}
