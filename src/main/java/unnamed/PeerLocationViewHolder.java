/*
 * Shows a location message in a conversation list: the stored longitude and latitude, a note about
 * the map, an optional preview of the message it replies to, and an ephemeral countdown. The
 * constructor looks up the child views once, sizes them from Theme ratios, creates mutable
 * backgrounds and attaches click and long-click listeners whose byte tags tell which view fired.
 * bind applies the values for one item, such as corner radii, colours, visibility, anchoring rules
 * and margins. countDownTimer is shared between bind, which starts it, and reset, which cancels
 * and clears it.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.evroren.twinme.utils.EphemeralView;
import org.evroren.twinme.utils.RoundedImageView;

public final class PeerLocationViewHolder extends PeerItemViewHolder {

    /**
     * Set by bind only when no timer exists yet and the bound item has state 4; reset cancels it
     * and sets it back to null.
     */
    public ItemCountDownTimer countDownTimer;
    public final View coordinateContainer;
    /**
     * Corner radii, fill colour and border stroke are applied on every bind, not in the
     * constructor.
     */
    public final GradientDrawable coordinateBackground;
    public final TextView coordinateText;
    public final TextView coordinateMessage;
    public final TextView replyText;
    public final View replyView;
    public final GradientDrawable replyBackground;
    public final RoundedImageView replyImageView;
    public final View replyImageContentView;
    public final GradientDrawable replyImageBackground;
    public final EphemeralView ephemeralView;

    public PeerLocationViewHolder(final ConversationItemBase base, final View v) {
        super(base, v, mobi.skred.app.R.id.base_item_activity_peer_location_item_layout_container, mobi.skred.app.R.id.base_item_activity_peer_location_item_avatar, mobi.skred.app.R.id.base_item_activity_peer_location_item_overlay_view, mobi.skred.app.R.id.base_item_activity_peer_location_item_annotation_view, mobi.skred.app.R.id.base_item_activity_peer_location_item_selected_view, mobi.skred.app.R.id.base_item_activity_peer_location_item_selected_image_view);

        coordinateContainer = v.findViewById(mobi.skred.app.R.id.base_item_activity_peer_location_item_coordinate_container);

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) coordinateContainer.getLayoutParams();
        // With canClose the container is pushed right past the avatar by avatarMargin +
        // itemMarginStart + AVATAR_SIZE; without it only itemMarginStart is used. bind may later
        // override the start margin when activity.canClose() is false.
        if (base.canClose()) {
            marginParams.leftMargin = Theme.avatarMargin + Theme.itemMarginStart + ConversationItemBase.AVATAR_SIZE;
        } else {
            marginParams.leftMargin = Theme.itemMarginStart;
        }
        coordinateContainer.setLayoutParams(marginParams);

        coordinateContainer.setPadding(PhotoViewHolder.dividerWidthTablet, PhotoViewHolder.dividerWidth, PhotoViewHolder.dividerWidthTablet, PhotoViewHolder.dividerWidth);
        coordinateBackground = new GradientDrawable();
        // Mutated so that the radius and colour changes made in bind stay on this drawable and are
        // not shared through common constant state.
        coordinateBackground.mutate();
        DrawableUtils.applyBackground(coordinateBackground, Theme.itemBackgroundColor, 0, coordinateContainer, coordinateBackground);

        coordinateContainer.setClickable(false);
        // The byte arguments let the shared listener classes tell which view fired: 1 for this
        // click, and long-click tags 0, 1 and 2 for the coordinates, the text reply and the image
        // reply.
        coordinateContainer.setOnClickListener(new ItemClickListener(this, (byte) 1));
        coordinateContainer.setOnLongClickListener(new ItemLongClickListener(this, base, (byte) 0));

        coordinateText = v.findViewById(mobi.skred.app.R.id.base_item_activity_peer_location_item_coordinate_text_view);
        Theme.applyTextStyle(coordinateText, Theme.defaultTextStyle);
        coordinateText.setTextColor(activity.getAppearance().getTextColor());

        ImageView coordinateIcon = v.findViewById(mobi.skred.app.R.id.base_item_activity_peer_location_item_coordinate_icon_view);
        coordinateIcon.setColorFilter(Theme.iconTintColor);
        ViewGroup.LayoutParams layoutParams = coordinateIcon.getLayoutParams();
        // Width and height both come from heightRatio, which keeps the icon square; for example, a
        // ratio of 1.5 gives 72 px per side. The right margin on the next line scales with
        // widthRatio instead.
        layoutParams.height = layoutParams.width = (int) (48 * Theme.heightRatio);
        ((ViewGroup.MarginLayoutParams) coordinateIcon.getLayoutParams()).rightMargin = (int) (14 * Theme.widthRatio);

        coordinateMessage = v.findViewById(mobi.skred.app.R.id.base_item_activity_peer_location_item_coordinate_message_view);
        Theme.applyTextStyle(coordinateMessage, activity.getTextStyle());
        coordinateMessage.setTextColor(activity.getAppearance().getTextColor());
        ((ViewGroup.MarginLayoutParams) coordinateMessage.getLayoutParams()).topMargin = (int) (12 * Theme.heightRatio);

        ImageView coordinateShowIcon = v.findViewById(mobi.skred.app.R.id.base_item_activity_peer_location_item_coordinate_show_view);
        layoutParams = coordinateShowIcon.getLayoutParams();
        // Square show-on-map icon of 30 * heightRatio px per side, tinted with the appearance text
        // colour.
        layoutParams.height = layoutParams.width = (int) (30 * Theme.heightRatio);
        coordinateShowIcon.setColorFilter(activity.getAppearance().getTextColor());

        replyText = v.findViewById(mobi.skred.app.R.id.base_item_activity_peer_location_item_reply_text);
        // The horizontal padding uses PhotoViewHolder.avatarSize and the vertical padding uses
        // PhotoViewHolder.spacing.
        replyText.setPadding(PhotoViewHolder.avatarSize, PhotoViewHolder.spacing, PhotoViewHolder.avatarSize, PhotoViewHolder.spacing);
        replyText.setTypeface(activity.getTextStyle().typeface);
        replyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getTextStyle().size);
        replyText.setTextColor(Theme.replyTextColor);

        // A long reply preview is cut to three lines and ends in an ellipsis.
        replyText.setMaxLines(3);
        replyText.setEllipsize(TextUtils.TruncateAt.END);

        replyView = v.findViewById(mobi.skred.app.R.id.base_item_activity_peer_location_item_reply_view);
        replyView.setOnClickListener(new ReplyClickListener(this, (byte) 0));
        replyView.setOnLongClickListener(new ItemLongClickListener(this, base, (byte) 1));

        replyBackground = new GradientDrawable();
        replyBackground.mutate();
        replyBackground.setColor(Theme.replyBackgroundColor);
        replyView.setBackground(replyBackground);

        replyImageView = v.findViewById(mobi.skred.app.R.id.base_item_activity_peer_location_item_reply_image_view);
        layoutParams = replyImageView.getLayoutParams();
        // The reply thumbnail box takes photoWidthTablet as its width and photoWidth as its
        // height.
        layoutParams.width = PhotoViewHolder.photoWidthTablet;
        layoutParams.height = PhotoViewHolder.photoWidth;

        View replyContainerImageView = v.findViewById(mobi.skred.app.R.id.base_item_activity_peer_location_item_reply_container_image_view);
        replyContainerImageView.setPadding(PhotoViewHolder.iconPaddingTablet, PhotoViewHolder.iconPadding, PhotoViewHolder.iconPaddingTablet, PhotoViewHolder.iconPadding);

        replyImageContentView = v.findViewById(mobi.skred.app.R.id.base_item_activity_peer_location_item_reply_image_content_view);
        replyImageContentView.setOnClickListener(new ReplyClickListener(this, (byte) 1));
        replyImageContentView.setOnLongClickListener(new ItemLongClickListener(this, base, (byte) 2));

        replyImageBackground = new GradientDrawable();
        replyImageBackground.mutate();
        DrawableUtils.applyBackground(replyImageBackground, Theme.replyBackgroundColor, 0, replyImageContentView, replyImageBackground);

        ephemeralView = v.findViewById(mobi.skred.app.R.id.base_item_activity_peer_location_item_ephemeral_view);
        ephemeralView.setColor(activity.getAppearance().getTextColor());
        layoutParams = ephemeralView.getLayoutParams();
        // The ephemeral indicator is a square of 28 * heightRatio px per side. Its margins below
        // are 20 * widthRatio horizontally and 16 * heightRatio vertically.
        layoutParams.height = layoutParams.width = (int) (28 * Theme.heightRatio);

        ViewGroup.MarginLayoutParams ephemeralMarginParams = (ViewGroup.MarginLayoutParams) ephemeralView.getLayoutParams();
        ephemeralMarginParams.leftMargin = (int) (20 * Theme.widthRatio);
        ephemeralMarginParams.topMargin = (int) (16 * Theme.heightRatio);
        ephemeralMarginParams.rightMargin = (int) (20 * Theme.widthRatio);
        ephemeralMarginParams.bottomMargin = (int) (16 * Theme.heightRatio);
    }

    @Override
    public final List getTouchViews() {
        // Only the outer container and the coordinate box are reported as touch views; the reply
        // views are left out.
        final TouchViewList views = new TouchViewList();

        views.add(containerView);
        views.add(coordinateContainer);

        return views;
    }

    // <editor-fold defaultstate="collapsed" desc="ItemViewHolder Interface">
    @Override
    public final void bind(ConversationItem item) {
        // Items of any other type are skipped entirely, without even calling super.bind.
        if (!(item instanceof PeerLocationItem)) {
            return;
        }

        super.bind(item);

        final PeerLocationItem locationItem = (PeerLocationItem) item;

        GeolocationDescriptor geolocationDescriptor = locationItem.geolocationDescriptor;

        // The same radii array is shared by the coordinate, reply and reply-image backgrounds, so
        // all three bubbles get matching corners.
        float[] radiusArray = getCornerRadii();
        coordinateBackground.setCornerRadii(radiusArray);
        coordinateBackground.setColor(activity.getAppearance().getBackgroundColor());
        // The 2 px border is applied only when the appearance defines a non-transparent border
        // colour.
        if (activity.getAppearance().getBorderColor() != Color.TRANSPARENT) {
            coordinateBackground.setStroke(2, activity.getAppearance().getBorderColor());
        }

        // Longitude goes on the first line and latitude on the second; for example, longitude 2.35
        // and latitude 48.85 give "2.35\n48.85".
        coordinateText.setText(geolocationDescriptor.longitude + "\n" + geolocationDescriptor.latitude);

        // With the map setting off, the message invites the user to turn it on. Otherwise, if the
        // activity reports a map error, the error text is formatted with the item's location. In
        // any other case the message text is left as it was.
        if (!AppSettings.showLocationMap.getBoolean()) {
            coordinateMessage.setText(activity.getString(mobi.skred.app.R.string.settings_view_show_location_on_map));

        } else if (activity.getMapError() != null) {
            coordinateMessage.setText(String.format(activity.getString(mobi.skred.app.R.string.info_item_view_location_map_error), activity.formatLocation(locationItem.location)));
        }

        replyBackground.setCornerRadii(radiusArray);
        replyImageBackground.setCornerRadii(radiusArray);

        // All reply views are hidden first, so a reused holder does not keep the previous item's
        // preview. Only the matching case below shows them again.
        replyView.setVisibility(View.GONE);
        replyText.setVisibility(View.GONE);
        replyImageContentView.setVisibility(View.GONE);
        replyImageView.setVisibility(View.GONE);

        // Show a preview of the message this location replies to, below which the coordinates are placed.
        CacheEntry replyDescriptor = locationItem.replyToDescriptor;
        // The coordinate box is anchored below either the text preview or the image container.
        // Descriptor types not listed show no preview and add no rule.
        if (replyDescriptor != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coordinateContainer.getLayoutParams();
            // Audio, object, named-file and geolocation replies use the text preview. Image and
            // video replies use the thumbnail, sized through PhotoViewHolder.fitImage.
            switch (replyDescriptor.getType()) {
                case AUDIO_DESCRIPTOR:
                    replyView.setVisibility(View.VISIBLE);
                    replyText.setVisibility(View.VISIBLE);
                    params.addRule(RelativeLayout.BELOW, mobi.skred.app.R.id.base_item_activity_peer_location_item_reply_text);
                    replyText.setText(activity.getString(mobi.skred.app.R.string.conversation_view_audio_message));

                    break;

                case OBJECT_DESCRIPTOR:
                    replyView.setVisibility(View.VISIBLE);
                    replyText.setVisibility(View.VISIBLE);
                    params.addRule(RelativeLayout.BELOW, mobi.skred.app.R.id.base_item_activity_peer_location_item_reply_text);
                    // An object reply shows its description text.
                    replyText.setText(((ObjectDescriptor) replyDescriptor).description);

                    break;

                case IMAGE_DESCRIPTOR:
                    replyImageContentView.setVisibility(View.VISIBLE);
                    replyImageView.setVisibility(View.VISIBLE);
                    params.addRule(RelativeLayout.BELOW, mobi.skred.app.R.id.base_item_activity_peer_location_item_reply_container_image_view);
                    PhotoViewHolder.fitImage(replyImageView, (ImageMedia) replyDescriptor);
                    break;

                case VIDEO_DESCRIPTOR:
                    replyImageContentView.setVisibility(View.VISIBLE);
                    replyImageView.setVisibility(View.VISIBLE);
                    params.addRule(RelativeLayout.BELOW, mobi.skred.app.R.id.base_item_activity_peer_location_item_reply_container_image_view);
                    PhotoViewHolder.fitImage(replyImageView, (VideoDescriptor) replyDescriptor);
                    break;

                case NAMED_FILE_DESCRIPTOR:
                    replyView.setVisibility(View.VISIBLE);
                    replyText.setVisibility(View.VISIBLE);
                    params.addRule(RelativeLayout.BELOW, mobi.skred.app.R.id.base_item_activity_peer_location_item_reply_text);
                    // A file reply shows the file name.
                    replyText.setText(((NamedFileDescriptor) replyDescriptor).name);
                    break;

                case GEOLOCATION_DESCRIPTOR:
                    replyView.setVisibility(View.VISIBLE);
                    replyText.setVisibility(View.VISIBLE);
                    params.addRule(RelativeLayout.BELOW, mobi.skred.app.R.id.base_item_activity_peer_location_item_reply_text);
                    replyText.setText(activity.getString(mobi.skred.app.R.string.application_location));
                    break;
            }
        }

        // The overlay is sized to the container's current width and the row's current height. Both
        // are 0 until the views have been laid out.
        View rowView = overlayView;
        ViewGroup.LayoutParams layoutParams = rowView.getLayoutParams();
        layoutParams.width = containerView.getWidth();
        layoutParams.height = itemView.getHeight();
        rowView.setLayoutParams(layoutParams);

        // For an ephemeral item a countdown starts only when no timer exists yet and
        // this.item.state is 4. In every other ephemeral case the indicator is set to progress 1.
        if (item.isEphemeral()) {
            ephemeralView.setVisibility(View.VISIBLE);

            if (countDownTimer == null && this.item.state == 4) {
                // The timer gets the item's expireTimeout and tag 8, and is kept in countDownTimer
                // until reset clears it.
                countDownTimer = new ItemCountDownTimer(this, this.item.expireTimeout, (byte) 8);
                countDownTimer.start();
            } else {
                ephemeralView.setProgress(1);
            }

        } else {
            ephemeralView.setVisibility(View.GONE);
        }

        // When the activity cannot close, the start margin is recomputed. Select mode adds
        // inset + rowHeight to make room for the selection marker.
        if (!activity.canClose()) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) coordinateContainer.getLayoutParams();
            int start = Theme.itemMarginStart;
            if (activity.isSelectMode()) {
                // For example, with itemMarginStart 16, inset 8 and rowHeight 40, select mode
                // gives a start margin of 64 instead of 16.
                start += PhotoViewHolder.inset + PhotoViewHolder.rowHeight;
            }
            marginParams.setMarginStart(start);
            coordinateContainer.setLayoutParams(marginParams);
        }
    }

    @Override
    public final void reset() {
        // The timer is cancelled and set to null so that the next bind, which only creates a timer
        // when the field is null, can start a new one.
        super.reset();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    // </editor-fold>
}
