/*
 * Renders a settings section header as a rounded card with a title and an accessory icon, coloured
 * with the section background colour and sized to Theme.sectionHeight. bindTitle resets the
 * title's text, colour and font and the accessory's visibility on every call, so a reused holder
 * starts from the same state. It then dims both views to half opacity when the section is
 * disabled.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

public final class SectionViewHolder extends RoundedCardHolder {

    public final TextView titleView;
    public final ImageView accessoryView;

    public SectionViewHolder(View itemView) {
        super(itemView, R.id.settings_activity_item_section_container_view, R.id.settings_activity_item_section_separator_view);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = Theme.sectionHeight;
        itemView.setLayoutParams(layoutParams);

        setCardColor(Theme.sectionBackgroundColor);

        this.titleView = itemView.findViewById(R.id.settings_activity_item_section_title_view);
        Theme.updateTextFont(this.titleView, Theme.itemTitleFont);
        this.titleView.setTextColor(Theme.fontColor);

        this.accessoryView = itemView.findViewById(R.id.settings_activity_item_section_accessory_view);
    }

    public final void bindTitle(String title, boolean enable) {
        this.titleView.setText(title);
        this.titleView.setTextColor(Theme.fontColor);
        this.accessoryView.setVisibility(View.VISIBLE);
        Theme.updateTextFont(this.titleView, Theme.itemTitleFont);
        if (enable) {
            this.titleView.setAlpha(1.f);
            this.accessoryView.setAlpha(1.f);
        } else {
            this.titleView.setAlpha(0.5f);
            this.accessoryView.setAlpha(0.5f);
        }
    }
}
