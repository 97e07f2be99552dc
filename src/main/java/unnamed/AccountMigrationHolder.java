/*
 * Sizes and styles one row of the account migration list when the holder is built. The row has a
 * circular badge with a check icon, thin gray join lines above and below the badge, and a title.
 * Sizes scale by Theme.scale, and left and right margins by Theme.horizontalScale. The join lines'
 * left margins come from the badge's margin and width. The badge's round background is a public
 * field, so its fill and stroke can be changed after construction.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class AccountMigrationHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final View joinTopView;
    public final View joinBottomView;
    public final ImageView checkView;

    public final GradientDrawable roundBackground;

    /**
     * Both colors are fully opaque; GRAY_COLOR is the badge stroke and the fill of both join
     * lines.
     */
    public static final int ACCENT_COLOR = Color.argb(255, 0, 255, 204);
    public static final int GRAY_COLOR = Color.argb(255, 219, 219, 219);

    public AccountMigrationHolder(View view) {
        super(view);

        // Rows are at least 100 scaled units tall, e.g. 200 px when Theme.scale is 2.
        view.setMinimumHeight((int) (100 * Theme.scale));
        view.setBackgroundColor(Color.TRANSPARENT);

        View roundView = view.findViewById(R.id.account_migration_state_item_rounded_view);
        ViewGroup.LayoutParams layoutParams = roundView.getLayoutParams();
        layoutParams.width = (int) (30 * Theme.scale);
        layoutParams.height = (int) (30 * Theme.scale);

        // This is the same params object whose width and height were just set. The cast throws
        // ClassCastException unless the parent gives margin-capable params.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) roundView.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (12 * Theme.horizontalScale);
        marginLayoutParams.rightMargin = (int) (12 * Theme.horizontalScale);
        marginLayoutParams.topMargin = (int) (10 * Theme.scale);
        marginLayoutParams.bottomMargin = (int) (10 * Theme.scale);

        roundBackground = new GradientDrawable();
        roundBackground.setColor(Theme.roundBackgroundColor);
        // The stroke width is a raw 8 px, not scaled, the same as the join lines' width.
        roundBackground.setStroke(8, GRAY_COLOR);
        // Half the 30-unit side turns the square badge into a circle.
        roundBackground.setCornerRadius((30 * Theme.scale) / 2);

        roundView.setBackground(roundBackground);
        joinTopView = view.findViewById(R.id.account_migration_state_item_join_top_view);
        layoutParams = joinTopView.getLayoutParams();
        layoutParams.width = 8;

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(GRAY_COLOR);
        // Radii pairs run top-left, top-right, bottom-right, bottom-left. Only the upper line's
        // bottom corners are rounded, by 4 px, which is half its width.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 4, 4, 4, 4});

        joinTopView.setBackground(gradientDrawable);

        // Center the join line under the round view.
        marginLayoutParams = (ViewGroup.MarginLayoutParams) joinTopView.getLayoutParams();
        // The badge center is its left margin plus half its 30-unit width, and subtracting half
        // the 8 px line width centers the line. With horizontalScale 1 and scale 2 this gives 12 +
        // 30 - 4 = 38, so the line spans 38 to 46 around center 42.
        marginLayoutParams.leftMargin = (int) (12 * Theme.horizontalScale) + (int) (Theme.scale * 15.0) - 4;
        marginLayoutParams.bottomMargin = (int) (8 * Theme.scale);

        joinBottomView = view.findViewById(R.id.account_migration_state_item_join_bottom_view );

        gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(GRAY_COLOR);
        // Mirrors the upper line: only the top corners are rounded.
        gradientDrawable.setCornerRadii(new float[]{4, 4, 4, 4, 0, 0, 0, 0});

        joinBottomView.setBackground(gradientDrawable);

        layoutParams = joinBottomView.getLayoutParams();
        layoutParams.width = 8;

        marginLayoutParams = (ViewGroup.MarginLayoutParams) joinBottomView.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (12 * Theme.horizontalScale) + (int) (Theme.scale * 15.0) - 4;
        marginLayoutParams.topMargin = (int) (8 * Theme.scale);

        checkView = view.findViewById(R.id.account_migration_state_item_check_view);
        checkView.setColorFilter(Color.WHITE);
        layoutParams = checkView.getLayoutParams();
        layoutParams.width = (int) (20 * Theme.scale);
        layoutParams.height = (int) (20 * Theme.scale);

        titleView = (TextView) view.findViewById(R.id.account_migration_state_item_text_view);
        Theme.applyFont(titleView, Theme.textFont);
        titleView.setTextColor(Theme.textColor);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        marginLayoutParams.rightMargin = (int) (12 * Theme.horizontalScale);

    }

}
