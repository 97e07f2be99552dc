/*
 * View holder for the reset row in a space appearance list. Its constructor, run once per holder,
 * sizes the row and its button from Theme values and gives the button a rounded accent-colored
 * background with white medium text.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class ResetAppearanceViewHolder extends RecyclerView.ViewHolder {
    /**
     * Computed once at class load; the cast truncates, e.g. a heightRatio of 0.5 gives 60 px.
     */
    public static final int resetItemHeight = (int) (Theme.heightRatio * 120.0f);

    public ResetAppearanceViewHolder(View view) {
        super(view);
        // getLayoutParams is null for a view inflated without a parent, so the row must be
        // inflated with one.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = resetItemHeight;
        view.setLayoutParams(layoutParams);
        View resetView = view.findViewById(R.id.space_appearance_activity_reset_appearance_item_reset_view);
        ViewGroup.LayoutParams resetParams = resetView.getLayoutParams();
        resetParams.width = Theme.buttonWidth;
        resetParams.height = Theme.buttonHeight;
        // Converts 11 dp to pixels with the system density, e.g. density 3.0 gives 33 px; the
        // eight entries are the x and y radii of the four corners.
        float radius = Resources.getSystem().getDisplayMetrics().density * 11.0f;
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        // Null inset and inner radii give a solid filled rounded rectangle.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shapeDrawable.getPaint().setColor(Theme.accentColor);
        resetView.setBackground(shapeDrawable);
        TextView textView = (TextView) view.findViewById(R.id.space_appearance_activity_reset_appearance_item_reset_text_view);
        Theme.setTextFont(textView, Theme.textMedium);
        textView.setTextColor(Color.WHITE);
    }
}
