/*
 * Holds and styles one row of an account migration list, made of a round accent-colored badge
 * carrying a step label and a separate text label. Every size and margin comes from Theme's width
 * and height ratios, so the row scales with the screen. The step and text views stay public so the
 * adapter can fill them.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class AccountMigrationViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;
    public final TextView stepView;

    public AccountMigrationViewHolder(View view) {
        super(view);
        // A transparent background lets whatever is behind the item show through.
        view.setBackgroundColor(Color.TRANSPARENT);
        final View roundedView = view.findViewById(R.id.account_migration_scanner_item_rounded_view);
        ViewGroup.LayoutParams roundViewParams = roundedView.getLayoutParams();
        // Both sides use heightRatio, so the badge stays square on any screen aspect.
        roundViewParams.width = ((int) (Theme.heightRatio * (float) (70)));
        roundViewParams.height = ((int) (Theme.heightRatio * (float) (70)));
        // This is the same params object as above, cast to reach its margins; the parent must
        // supply MarginLayoutParams, or the cast throws.
        ViewGroup.MarginLayoutParams roundedParams = (ViewGroup.MarginLayoutParams) roundedView.getLayoutParams();
        roundedParams.leftMargin = ((int) (Theme.widthRatio * (float) (12)));
        roundedParams.topMargin = ((int) (Theme.heightRatio * (float) (10)));
        roundedParams.bottomMargin = ((int) (Theme.heightRatio * (float) (10)));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Theme.accentColor);
        // An alpha of 122 out of 255 leaves the accent fill about half transparent.
        gradientDrawable.setAlpha(122);
        // Half the side length turns the square into a circle. Example: heightRatio 1.5 gives a
        // 105 px side and a radius of 52.5.
        float radius = Theme.heightRatio * (float) (70) / 2.0f;
        gradientDrawable.setCornerRadius(radius);
        roundedView.setBackground(gradientDrawable);

        stepView = view.findViewById(R.id.account_migration_scanner_item_step_view);
        Theme.setFont(stepView, Theme.stepFont);
        stepView.setTextColor(Color.WHITE);
        this.textView = view.findViewById(R.id.account_migration_scanner_item_text_view);
        Theme.setFont(this.textView, Theme.regularFont);
        this.textView.setTextColor(Theme.textColor);
        ViewGroup.MarginLayoutParams textLayoutParams = (ViewGroup.MarginLayoutParams) this.textView.getLayoutParams();
        textLayoutParams.leftMargin = ((int) (Theme.widthRatio * (float) (12)));
        textLayoutParams.rightMargin = ((int) (Theme.widthRatio * (float) (12)));
    }
}
