/*
 * Row holder for an onboarding detail list. It fixes the row height, sizes and spaces the image
 * and title views, and applies the title font and color from Theme. The three sizes are computed
 * once, when the class loads, from Theme's ratios at that moment, and the int cast truncates
 * fractions.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class OnboardingDetailViewHolder extends RecyclerView.ViewHolder {

    /**
     * Example: with HEIGHT_RATIO 1.5 the image is 72 px square and the row is 150 px tall.
     */
    public static final int IMAGE_SIZE = (int) (48 * Theme.HEIGHT_RATIO);
    public static final int IMAGE_HEIGHT = (int) (100 * Theme.HEIGHT_RATIO);
    public static final int HORIZONTAL_MARGIN = (int) (34 * Theme.WIDTH_RATIO);

    public final ImageView imageView;

    public final TextView titleView;

    public OnboardingDetailViewHolder(View itemView) {

        super(itemView);

        // The item view must already carry layout params, because they are edited here and set
        // back.
        ViewGroup.LayoutParams viewLayoutParams = itemView.getLayoutParams();
        viewLayoutParams.height = IMAGE_HEIGHT;
        itemView.setLayoutParams(viewLayoutParams);

        imageView = itemView.findViewById(R.id.onboarding_detail_view_item_image_view);
        // The image params are edited in place without setLayoutParams, so they rely on the params
        // object the image view already holds.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        layoutParams.leftMargin = HORIZONTAL_MARGIN;
        layoutParams.rightMargin = HORIZONTAL_MARGIN;
        layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        layoutParams.width = IMAGE_SIZE;
        layoutParams.height = IMAGE_SIZE;

        titleView = itemView.findViewById(R.id.onboarding_detail_view_item_title_view);
        Theme.updateTextFont(titleView, Theme.TITLE_FONT);
        titleView.setTextColor(Theme.TITLE_COLOR);
        ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).rightMargin = HORIZONTAL_MARGIN;
    }
}
