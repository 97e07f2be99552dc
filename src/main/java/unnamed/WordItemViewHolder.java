/*
 * Sets up a word row for a recycler list: it sizes and pads the row and its container from Theme
 * scale factors, gives the container a rounded background in the item colour, and styles the text
 * view with the word font and text colour.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

public final class WordItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    @NonNull
    public final TextView textView;

    public WordItemViewHolder(View view) {
        super(view);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        Resources resources = Resources.getSystem();

        // The row height follows the vertical scale, e.g. a scale of 1.5 gives 150 pixels.
        layoutParams.height = (int) (100f * Theme.verticalScale);

        View containerView = DrawableUtils.setLayoutAndFindView(view, layoutParams, 0,
                R.id.create_backup_activity_word_item_container_view);

        ViewGroup.MarginLayoutParams cardLayoutParams = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        cardLayoutParams.leftMargin = (int) (16 * Theme.horizontalScale);
        cardLayoutParams.rightMargin = (int) (16 * Theme.horizontalScale);

        // The corner radius is half of 100 times the vertical scale, times the system display
        // density, e.g. scale 1 and density 2 give 100.
        final float shade = (100 * Theme.verticalScale * 0.5f) * resources.getDisplayMetrics().density;
        // The eight values are the x and y radii of the four corners, all equal.
        final ShapeDrawable backgroundDrawable = new ShapeDrawable(new RoundRectShape(
                new float[]{shade, shade, shade, shade, shade, shade, shade, shade}, null, null));
        backgroundDrawable.getPaint().setColor(Theme.itemBackgroundColor);
        containerView.setBackground(backgroundDrawable);

        textView = view.findViewById(R.id.create_backup_activity_word_item_text);
        textView.setTypeface(Theme.wordFont.typeface);
        // The font size is applied as raw pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.wordFont.size);
        textView.setTextColor(Theme.textColor);

        textView.getLayoutParams().height = (int) (80 * Theme.verticalScale);

        // These are the same layout params as on the line above, cast so the side margins can be
        // set.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (14 * Theme.horizontalScale);
        marginLayoutParams.rightMargin = (int) (14 * Theme.horizontalScale);
    }

}
