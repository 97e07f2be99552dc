/*
 * View holder for a contact row in a space list. It passes zeros for several parent dimensions
 * along with the shared contact item style, binds a tinted selection image, fixes the image layout
 * height and styles the space label.
 */
package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

public final class ContactSpaceItemHolder extends ContactItemHolder {
    public final View imageLayout;
    public final ImageView selectedImage;
    public final TextView itemSpaceView;

    /**
     * Opaque fixed color for the space label, shared by every holder.
     */
    public static final int TEXT_COLOR = Color.argb(255, 143, 150, 164);

    public ContactSpaceItemHolder(BaseService baseService, View itemView, int itemWidth, int itemHeight, int itemDescriptorId, int textSize, boolean isSelected) {
        super(baseService, itemView, 0, itemWidth, itemHeight, 0, 0, 0, 0, itemDescriptorId, textSize, Theme.CONTACT_ITEM_STYLE);
        this.selectedImage = (ImageView) itemView.findViewById(R.id.contacts_space_activity_contact_selected_image);
        this.selectedImage.setColorFilter(Theme.SELECTED_COLOR);
        this.imageLayout = itemView.findViewById(R.id.contacts_space_activity_contact_layout_image);
        // 44 dp converted to pixels with the theme density and truncated; at density 2.75 this is
        // 121.
        this.imageLayout.getLayoutParams().height = (int) (44f * Theme.DENSITY);

        this.itemSpaceView = (TextView) itemView.findViewById(R.id.contacts_space_activity_contact_item_space_view);
        this.itemSpaceView.setTypeface(Theme.CONTACT_ITEM_STYLE.typeface);
        // The style's textSize is applied as raw pixels, not scaled sp.
        this.itemSpaceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.CONTACT_ITEM_STYLE.textSize);

        this.itemSpaceView.setTextColor(TEXT_COLOR);

    }
}
