/*
 * RecyclerView holder for one premium service card. The constructor sizes, spaces and styles every
 * view from Theme ratios and fonts and keeps the text and image views in fields; bind then fills
 * them from a PremiumServiceContent. Construction runs once per holder, while bind runs for each
 * item shown, so anything bind does not set keeps its value from the previous item. The
 * inBottomSheet flag only changes the backgrounds.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.ui.premiumServicesActivity.PremiumServicesActivity;

/**
 * Fields are final and filled in the constructor, so a holder always refers to the same views.
 */
public final class PremiumServicesViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    public final TextView itemTitle;
    @NonNull
    public final TextView itemSubtitle;
    @NonNull
    public final ImageView itemImage;
    @NonNull
    public final ImageView partOneImage;
    @NonNull
    public final TextView partOneText;
    @NonNull
    public final ImageView partTwoImage;
    @NonNull
    public final TextView partTwoText;
    @NonNull
    public final ImageView partThreeImage;
    @NonNull
    public final TextView partThreeText;
    @NonNull
    public final ImageView partFourImage;
    @NonNull
    public final TextView partFourText;

    /**
     * inBottomSheet picks between a rounded, outlined card on a black row and a plain white row.
     */
    public PremiumServicesViewHolder(@NonNull View itemView, boolean inBottomSheet) {

        super(itemView);

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The row height is fixed at 1108 scaled units; with HEIGHT_RATIO 0.5 it is (int) 554.0 =
        // 554 px. setLayoutParams applies the change and requests a new layout.
        layoutParams.height = (int) (Theme.HEIGHT_RATIO * 1108);
        itemView.setLayoutParams(layoutParams);

        View containerView = itemView.findViewById(R.id.premium_services_activity_item_container_view);
        // The card is inset 40 scaled units on each side and 20 below, with the start margin
        // matching the left one.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (40 * Theme.WIDTH_RATIO);
        marginLayoutParams.rightMargin = (int) (40 * Theme.WIDTH_RATIO);
        marginLayoutParams.bottomMargin = (int) (20 * Theme.HEIGHT_RATIO);
        marginLayoutParams.setMarginStart((int) (40 * Theme.WIDTH_RATIO));

        if (inBottomSheet) {
            // A 28 dp corner radius is converted to pixels: at density 3.0 it is 84 px. The array
            // repeats it eight times because RoundRectShape takes an x and a y radius for each of
            // the four corners. The null inset leaves the shape solid.
            float mRadius = 28 * Resources.getSystem().getDisplayMetrics().density;
            float[] mOuterRadius = new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius};
            ShapeDrawable backgroundDrawable = new ShapeDrawable(new RoundRectShape(mOuterRadius, null, null));
            backgroundDrawable.getPaint().setColor(Theme.BACKGROUND_COLOR_WHITE);

            // The stroke layer is drawn on top of the fill because LayerDrawable paints its layers
            // in array order. Its width of 4 px is not scaled by density.
            ShapeDrawable strokeDrawable = new ShapeDrawable(new RoundRectShape(mOuterRadius, null, null));
            strokeDrawable.getPaint().setColor(Theme.GRAY_COLOR);
            strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);
            strokeDrawable.getPaint().setStrokeWidth(4);

            LayerDrawable drawables = new LayerDrawable(new Drawable[]{backgroundDrawable, strokeDrawable});
            containerView.setBackground(drawables);
            // Outside the rounded card the row is black, so the card's corners show against that
            // color.
            itemView.setBackgroundColor(Color.BLACK);
        } else {
            // Without the bottom sheet there is no rounded card; the whole row takes the plain
            // white background.
            itemView.setBackgroundColor(Theme.BACKGROUND_COLOR_WHITE);
        }

        itemTitle = itemView.findViewById(R.id.premium_services_activity_item_title_view);
        Theme.updateTextFont(itemTitle, Theme.FONT_BOLD34);
        itemTitle.setTextColor(Theme.FONT_COLOR_DEFAULT);

        itemSubtitle = itemView.findViewById(R.id.premium_services_activity_item_subtitle_view);
        Theme.updateTextFont(itemSubtitle, Theme.FONT_REGULAR32);
        itemSubtitle.setTextColor(Theme.FONT_COLOR_GREY);

        itemImage = itemView.findViewById(R.id.premium_services_activity_item_image_view);
        // The main image is 410 by 320 scaled units: the width scales by WIDTH_RATIO and the
        // height by HEIGHT_RATIO.
        layoutParams = itemImage.getLayoutParams();
        layoutParams.width = (int) (Theme.WIDTH_RATIO * 410);
        layoutParams.height = (int) (Theme.HEIGHT_RATIO * 320);

        // The four feature rows below are set up identically. Each has a 38 by 34 icon with 52
        // units before it and 18 after it, and regular 30 text in the default color. Start and end
        // margins repeat the left and right values, so both pairs are set.
        partOneImage = itemView.findViewById(R.id.premium_services_activity_item_description_part_one_image_view);
        layoutParams = partOneImage.getLayoutParams();
        layoutParams.width = (int) (38 * Theme.WIDTH_RATIO);
        layoutParams.height = (int) (34 * Theme.HEIGHT_RATIO);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) partOneImage.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (52 * Theme.WIDTH_RATIO);
        marginLayoutParams.rightMargin = (int) (18 * Theme.WIDTH_RATIO);
        marginLayoutParams.setMarginStart((int) (52 * Theme.WIDTH_RATIO));
        marginLayoutParams.setMarginEnd((int) (18 * Theme.WIDTH_RATIO));

        partOneText = itemView.findViewById(R.id.premium_services_activity_item_description_part_one_text_view);
        Theme.updateTextFont(partOneText, Theme.FONT_REGULAR30);
        partOneText.setTextColor(Theme.FONT_COLOR_DEFAULT);

        partTwoImage = itemView.findViewById(R.id.premium_services_activity_item_description_part_two_image_view);
        layoutParams = partTwoImage.getLayoutParams();
        layoutParams.width = (int) (38 * Theme.WIDTH_RATIO);
        layoutParams.height = (int) (34 * Theme.HEIGHT_RATIO);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) partTwoImage.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (52 * Theme.WIDTH_RATIO);
        marginLayoutParams.rightMargin = (int) (18 * Theme.WIDTH_RATIO);
        marginLayoutParams.setMarginStart((int) (52 * Theme.WIDTH_RATIO));
        marginLayoutParams.setMarginEnd((int) (18 * Theme.WIDTH_RATIO));

        partTwoText = itemView.findViewById(R.id.premium_services_activity_item_description_part_two_text_view);
        Theme.updateTextFont(partTwoText, Theme.FONT_REGULAR30);
        partTwoText.setTextColor(Theme.FONT_COLOR_DEFAULT);

        partThreeImage = itemView.findViewById(R.id.premium_services_activity_item_description_part_three_image_view);
        layoutParams = partThreeImage.getLayoutParams();
        layoutParams.width = (int) (38 * Theme.WIDTH_RATIO);
        layoutParams.height = (int) (34 * Theme.HEIGHT_RATIO);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) partThreeImage.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (52 * Theme.WIDTH_RATIO);
        marginLayoutParams.rightMargin = (int) (18 * Theme.WIDTH_RATIO);
        marginLayoutParams.setMarginStart((int) (52 * Theme.WIDTH_RATIO));
        marginLayoutParams.setMarginEnd((int) (18 * Theme.WIDTH_RATIO));

        partThreeText = itemView.findViewById(R.id.premium_services_activity_item_description_part_three_text_view);
        Theme.updateTextFont(partThreeText, Theme.FONT_REGULAR30);
        partThreeText.setTextColor(Theme.FONT_COLOR_DEFAULT);

        partFourImage = itemView.findViewById(R.id.premium_services_activity_item_description_part_four_image_view);
        layoutParams = partFourImage.getLayoutParams();
        layoutParams.width = (int) (38 * Theme.WIDTH_RATIO);
        layoutParams.height = (int) (34 * Theme.HEIGHT_RATIO);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) partFourImage.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (52 * Theme.WIDTH_RATIO);
        marginLayoutParams.rightMargin = (int) (18 * Theme.WIDTH_RATIO);
        marginLayoutParams.setMarginStart((int) (52 * Theme.WIDTH_RATIO));
        marginLayoutParams.setMarginEnd((int) (18 * Theme.WIDTH_RATIO));

        partFourText = itemView.findViewById(R.id.premium_services_activity_item_description_part_four_text_view);
        Theme.updateTextFont(partFourText, Theme.FONT_REGULAR30);
        partFourText.setTextColor(Theme.FONT_COLOR_DEFAULT);
    }

    /**
     * Fills the card from one content item; the activity is used only for its Resources, to load
     * drawables.
     */
    public void bind(@NonNull PremiumServicesActivity premiumServicesActivity, @NonNull PremiumServiceContent premiumServiceContent) {

        itemTitle.setText(premiumServiceContent.title);
        itemSubtitle.setText(premiumServiceContent.subtitle);

        // iconRes is a drawable resource id; passing a null theme loads the drawable without theme
        // attributes.
        Drawable drawable = premiumServicesActivity.getResources().getDrawable(premiumServiceContent.iconRes, null);
        itemImage.setImageDrawable(drawable);

        ArrayList<NameCount> features = premiumServiceContent.features;
        // Feature rows are filled only when the list has four or more entries, and only the first
        // four are used. With fewer, all four rows keep whatever text and icons they already had.
        if (features.size() > 3) {
            NameCount feature1 = features.get(0);
            NameCount feature2 = features.get(1);
            NameCount feature3 = features.get(2);
            NameCount feature4 = features.get(3);

            // Each NameCount gives its row the text from name and the icon from count, which is
            // read as a drawable resource id.
            partOneText.setText(feature1.name);
            partTwoText.setText(feature2.name);
            partThreeText.setText(feature3.name);
            partFourText.setText(feature4.name);

            Drawable partOne = premiumServicesActivity.getResources().getDrawable(feature1.count, null);
            partOneImage.setImageDrawable(partOne);

            Drawable partTwo = premiumServicesActivity.getResources().getDrawable(feature2.count, null);
            partTwoImage.setImageDrawable(partTwo);

            Drawable partThree = premiumServicesActivity.getResources().getDrawable(feature3.count, null);
            partThreeImage.setImageDrawable(partThree);

            Drawable partFour = premiumServicesActivity.getResources().getDrawable(feature4.count, null);
            partFourImage.setImageDrawable(partFour);
        }
    }
}
