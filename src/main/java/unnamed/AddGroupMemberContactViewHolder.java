/*
 * Binds one selectable contact row in the add-group-member list. The constructor sizes the image
 * area and tints the selection mark. bindContact lets the base class fill the row, then caps the
 * name width and sets the row's image, selection and pending state. The name width budget shrinks
 * further when the contact shows a status icon, so the margin settings and the two width formulas
 * must change together.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mobi.skred.app.R;

public final class AddGroupMemberContactViewHolder extends ContactItemHolder {

    public final View imageLayout;
    public final ImageView selectedImage;

    public AddGroupMemberContactViewHolder(BaseService presenter, View v, int paddingLeft, int paddingRight,
                                    int paddingTop, int paddingBottom, boolean shouldCenter) {
        // The four middle arguments are fixed at zero; only the caller's left, right, top and
        // bottom padding are forwarded.
        super(presenter, v, R.id.add_group_member_activity_contact_item_container_view, paddingLeft, paddingRight, 0, 0, 0, 0, paddingTop, paddingBottom, Theme.CONTACT_ITEM_STYLE);

        imageLayout = v.findViewById(R.id.add_group_member_activity_contact_layout_image);
        // The image area is 44 density-scaled units tall, the same 44 units that the name width
        // budget subtracts in bindContact, so change both together.
        imageLayout.getLayoutParams().height = (int) (44 * Theme.VERTICAL_DENSITY);
        selectedImage = (ImageView) v.findViewById(R.id.add_group_member_activity_contact_selected_image);
        selectedImage.setColorFilter(Theme.ACCENT_COLOR);
    }

    public final void bindContact(Context context, SelectableContact contact, boolean isHeader, boolean hasImage) {
        // Runs before the adjustments below, so they are applied after the base binding on this
        // reused holder.
        bindItem(context, contact, null, isHeader);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
        // Both the right margin and the direction-aware end margin are set, so the gap holds in
        // either layout direction.
        params.rightMargin = Theme.CONTACT_END_MARGIN;
        params.setMarginEnd(Theme.CONTACT_END_MARGIN);
        // Width left for the name is the screen width minus 0.1412 of itself, the padding, the end
        // margin and the 44-unit image area. With width 1080, padding 48, end margin 32 and
        // density 3: 1080 - 152.5 - 48 - 32 - 132 = 715.5, stored as 715.
        float maxWidth = Theme.SCREEN_WIDTH - Theme.SCREEN_WIDTH * 0.1412f - Theme.CONTACT_PADDING
                - Theme.CONTACT_END_MARGIN - 44 * Theme.VERTICAL_DENSITY;

        if (statusIcon != null) {
            // GONE frees the icon's space. Otherwise the margin becomes 20 density units and the
            // width budget also loses that margin and the icon width.
            if (!contact.hasStatus()) {
                statusIcon.setVisibility(View.GONE);
            } else {
                statusIcon.setVisibility(View.VISIBLE);

                params.rightMargin = (int) (20 * Theme.DENSITY);
                params.setMarginEnd(params.rightMargin);

                // Continuing the example with density 3 and an icon width of 60, the budget drops
                // by 60 + 60 to 595.5.
                maxWidth = Theme.SCREEN_WIDTH - 0.1412f * Theme.SCREEN_WIDTH - Theme.CONTACT_PADDING
                        - Theme.CONTACT_END_MARGIN - 20 * Theme.DENSITY - Theme.STATUS_ICON_WIDTH
                        - 44 * Theme.VERTICAL_DENSITY;
            }
        }
        nameView.setMaxWidth((int) maxWidth);

        itemView.setBackgroundColor(Theme.LIST_BACKGROUND_COLOR);

        if (hasImage) {
            imageLayout.setVisibility(View.VISIBLE);

            // INVISIBLE keeps the mark's space, so names line up whether or not a row is marked. A
            // pending contact shows the mark too.
            if (!contact.selected && !contact.pending) {
                selectedImage.setVisibility(View.INVISIBLE);
            } else {
                selectedImage.setVisibility(View.VISIBLE);
            }
            // Pending contacts are drawn half-transparent. The else branch restores full opacity
            // because holders are reused for other contacts.
            if (contact.pending) {
                selectedImage.setAlpha(0.5f);
                avatarView.setAlpha(0.5f);
                nameView.setAlpha(0.5f);
            } else {
                selectedImage.setAlpha(1.0f);
                avatarView.setAlpha(1.0f);
                nameView.setAlpha(1.0f);
            }
        } else {
            imageLayout.setVisibility(View.GONE);
        }
    }
}
