/*
 * Row holder for the export screen's action item. It sizes the row and its action view from Theme
 * values, gives the action view a rounded background in the theme's action color, and styles the
 * label in white. Clicks on the action view go to the ExportActivity passed in.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.exportActivity.ExportActivity;

public final class ExportActionViewHolder extends RecyclerView.ViewHolder {
    public final View actionView;
    public final TextView textView;

    public ExportActionViewHolder(View view, ExportActivity action) {
        super(view);
        // The inflated view must already carry layout params, or the height assignment below
        // throws.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = Theme.rowHeight;
        int actionViewId = R.id.export_activity_action_item_action_view;
        this.actionView = DrawableUtils.setLayoutAndFindView(view, layoutParams, 0, actionViewId);
        this.actionView.setOnClickListener(new ClickRouter2(action, (byte)22));
        ViewGroup.LayoutParams actionLayoutParams = this.actionView.getLayoutParams();
        actionLayoutParams.width = Theme.actionWidth;
        actionLayoutParams.height = Theme.actionHeight;
        // System display metrics are used here, not the view's own resources.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float density = metrics.density;
        // The corner radius is 11 dp in pixels; at density 2.0 that is 22 px, used for each of the
        // eight radii.
        float radius = 11.0f * density;
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        // Null inner-shape arguments give a solid rounded rectangle with no cut-out.
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shape.getPaint().setColor(Theme.actionColor);
        actionView.setBackground(shape);
        textView = view.findViewById(R.id.export_activity_action_item_text_view);
        Theme.applyStyle(this.textView, Theme.actionStyle);
        // Set after applyStyle, so white wins over any color the style applied.
        this.textView.setTextColor(Color.WHITE);
    }
}
