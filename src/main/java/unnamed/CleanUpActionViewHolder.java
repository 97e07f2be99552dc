/*
 * Builds the row holder for the clean-up screen's action item. It sets the row height from the
 * theme, then sizes the inner action view and gives it a filled rounded background in the theme's
 * main color. Clicks on that view go to the activity through ClickRouter2 with kind 6. The text
 * view gets the theme's action font in white.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.cleanupActivity.CleanUpActivity;

public final class CleanUpActionViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView textView;
    public final View actionView;

    public CleanUpActionViewHolder(View view, CleanUpActivity activity) {
        super(view);


        // View action button.
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // The row's own layout params are changed in place before the helper applies them and
        // looks up the action view.
        params.height = Theme.ACTION_ITEM_HEIGHT;
        this.actionView = DrawableUtils.setLayoutAndFindView(view, params, 0, R.id.cleanup_activity_action_item_action_view);
        this.actionView.setOnClickListener(new ClickRouter2(activity, (byte) 6));
        final ViewGroup.LayoutParams actionParams = this.actionView.getLayoutParams();
        actionParams.width = Theme.ACTION_BUTTON_WIDTH;
        actionParams.height = Theme.ACTION_BUTTON_HEIGHT;

        // Converts 11 dp to pixels with the system display density; on a density of 3.0 the radius
        // becomes 33 px.
        float radius = 11f * Resources.getSystem().getDisplayMetrics().density;
        // RoundRectShape reads eight values, an x and a y radius for each of the four corners, so
        // every corner gets the same rounding.
        float[] borderRadius = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        // With no inner rectangle the shape is drawn as a solid fill rather than a ring.
        final ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(borderRadius, null, null));
        bg.getPaint().setColor(Theme.MAIN_COLOR);
        this.actionView.setBackground(bg);

        // Text view.
        this.textView = (TextView)view.findViewById(R.id.cleanup_activity_action_item_text_view);
        Theme.updateTextFont(this.textView, Theme.ACTION_FONT);
        this.textView.setTextColor(Color.WHITE);
    }
}
