/*
 * Holds the text view of a word completion row and styles it from Theme: a row height of 80 and
 * side margins of 14, each multiplied by the matching theme scale, plus the completion font and
 * text color.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class WordViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public WordViewHolder(View view) {
        super(view);
        // The view must already carry layout params, since the height is written straight into
        // them.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // With verticalScale 1.5 the row is 120 px; the int cast drops any fraction.
        layoutParams.height = (int) (Theme.verticalScale * 80.0f);
        this.textView = (TextView) DrawableUtils.setLayoutAndFindView(view, layoutParams, 0, R.id.word_completion_item_text);
        textView.setTypeface(Theme.completionFont.typeface);
        // The size is taken as raw pixels, so Theme.completionFont.size is used with no further
        // scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.completionFont.size);
        textView.setTextColor(Theme.completionTextColor);
        // The cast needs the text view's parent to supply margin layout params; any other kind
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (Theme.horizontalScale * 14.0f);
        marginLayoutParams.rightMargin = (int) (Theme.horizontalScale * 14.0f);
    }
}
