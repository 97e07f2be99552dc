/*
 * Row holder for a personalization list: it styles its container once at construction, and update
 * rebinds the name, the selection mark and the tint.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

public final class PersonalizationItemViewHolder extends RoundedCardHolder {

    public int selectedColor;
    public final TextView nameView;
    public final ImageView selectedImage;

    public PersonalizationItemViewHolder(View itemView) {
        super(itemView, R.id.personalization_activity_item_container_view, R.id.personalization_activity_item_separator_view);

        this.selectedColor = Theme.DEFAULT_SELECTED_COLOR;
        final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Forces every row to the theme's item height, whatever the layout file sets.
        layoutParams.height = Theme.ITEM_HEIGHT;
        itemView.setLayoutParams(layoutParams);

        this.setCardColor(Theme.ITEM_BACKGROUND_COLOR);

        this.nameView = itemView.findViewById(R.id.personalization_activity_item_name_view);
        Theme.applyFont(this.nameView, Theme.FONT_REGULAR);
        this.nameView.setTextColor(Theme.TEXT_COLOR);

        this.selectedImage = itemView.findViewById(R.id.personalization_activity_item_selected_image);
        // Until update is called, the mark is tinted with the default selected color.
        this.selectedImage.setColorFilter(selectedColor);
    }

    public final void update(final String name, final int selectedColor, final boolean isSelected) {

        this.selectedColor = selectedColor;

        this.nameView.setText(name);

        if(isSelected) {
            this.selectedImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether or
            // not a row is selected.
            this.selectedImage.setVisibility(View.INVISIBLE);
        }

        // The font and text color are reapplied on each bind, so a recycled row takes Theme's
        // values at bind time.
        Theme.applyFont(this.nameView, Theme.FONT_REGULAR);
        this.nameView.setTextColor(Theme.TEXT_COLOR);
        this.selectedImage.setColorFilter(selectedColor);
    }

}
