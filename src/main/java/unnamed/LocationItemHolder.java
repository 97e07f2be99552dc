/*
 * Fills one location message row of a conversation list. The constructor finds and styles the
 * coordinate box, reply preview, ephemeral indicator and delete overlay once, and bind fills them
 * for each item: the coordinates on two lines, a reply preview chosen by the replied entry's type,
 * an expiry countdown and the state view's size. reset undoes the per-item state so the holder can
 * be reused, and onContentBound starts the delete animation at most once between resets. Fields
 * such as item, listener, touchTarget and actionView come from MessageViewHolder.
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

import mobi.skred.app.R;

import org.evroren.twinme.ui.baseItemActivity.DeleteProgressView;
import org.evroren.twinme.utils.EphemeralView;
import org.evroren.twinme.utils.RoundedImageView;

public final class LocationItemHolder extends MessageViewHolder {
    public final TextView coordinateText;
    public final View coordinateView;
    public final GradientDrawable coordinateBackground;
    public ItemCountDownTimer blinkTimer;
    public boolean bound;
    public final TextView replyText;
    public final View replyView;
    public final GradientDrawable replyBackground;
    public final RoundedImageView replyImage;
    public final View replyImageContent;
    public final GradientDrawable replyImageBackground;
    public final DeleteProgressView deleteProgress;
    public final EphemeralView ephemeralView;

    public LocationItemHolder(ConversationItemBase activity, View view) {
        // The superclass gets the eight view ids shared by message rows, from the container
        // through the coordinate error image, so its common fields are set before the location
        // views are styled.
        super(activity, view, R.id.base_item_activity_location_item_container,
                R.id.base_item_activity_location_item_state_view,
                R.id.base_item_activity_location_item_state_avatar_view,
                R.id.base_item_activity_location_item_overlay_view,
                R.id.base_item_activity_location_item_annotation_view,
                R.id.base_item_activity_location_item_selected_view,
                R.id.base_item_activity_location_item_selected_image_view,
                R.id.base_item_activity_location_item_coordinate_error_image_view);
        coordinateView = view.findViewById(R.id.base_item_activity_location_item_coordinate_container);
        // Horizontal padding uses the tablet divider width and vertical padding the plain divider
        // width, both static sizes from PhotoViewHolder.
        coordinateView.setPadding(PhotoViewHolder.dividerWidthTablet, PhotoViewHolder.dividerWidth, PhotoViewHolder.dividerWidthTablet, PhotoViewHolder.dividerWidth);
        // Each holder builds its own drawable, so the corner radii and colors that bind sets later
        // change only this row's box.
        coordinateBackground =  new GradientDrawable();
        coordinateBackground.mutate();
        coordinateBackground.setColor(Theme.borderColor);
        coordinateView.setBackground(coordinateBackground);
        coordinateView.setClickable(false);
        // The same click and long-click listener classes serve three regions, told apart by the
        // mode byte: 0 for the coordinate box, 1 for the reply text box, 2 for the reply image.
        coordinateView.setOnClickListener(new LocationItemClickListener(this, (byte) 0));
        coordinateView.setOnLongClickListener(new LocationItemLongClickListener(this, activity, (byte) 0));
        coordinateText = view.findViewById(R.id.base_item_activity_location_item_coordinate_text_view);
        Theme.applyTextStyle(coordinateText, Theme.textFont);
        coordinateText.setTextColor(activity.getAppearance().getTextColor());

        ImageView icon = view.findViewById(R.id.base_item_activity_location_item_coordinate_icon_view);
        icon.setColorFilter(activity.getAppearance().getTextColor());

        ViewGroup.LayoutParams iconLayoutParams = icon.getLayoutParams();
        // Sizes scale with the theme: with Theme.scaleVertical at 2.0 the icon becomes a 96 by 96
        // pixel square, and the int cast drops any fraction.
        iconLayoutParams.height = iconLayoutParams.width = (int) (48 * Theme.scaleVertical);

        ViewGroup.MarginLayoutParams iconLayoutMarginParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        iconLayoutMarginParams.rightMargin = (int) (14 * Theme.scaleHorizontal);

        TextView coordinateMessageView = view.findViewById(R.id.base_item_activity_location_item_coordinate_message_view);
        Theme.applyTextStyle(coordinateMessageView, activity.getTextStyle());
        coordinateMessageView.setTextColor(activity.getAppearance().getTextColor());
        ((ViewGroup.MarginLayoutParams)coordinateMessageView.getLayoutParams()).topMargin = (int) (12 * Theme.scaleVertical);

        ImageView showView = view.findViewById(R.id.base_item_activity_location_item_coordinate_show_view);
        ViewGroup.LayoutParams showViewLayoutParams = showView.getLayoutParams();
        showViewLayoutParams.height = showViewLayoutParams.width = (int) (30 * Theme.scaleVertical);
        showView.setColorFilter(activity.getAppearance().getTextColor());

        replyText = view.findViewById(R.id.base_item_activity_location_item_reply_text);
        replyText.setPadding(PhotoViewHolder.avatarSize, PhotoViewHolder.spacing, PhotoViewHolder.avatarSize,  PhotoViewHolder.spacing);
        replyText.setTypeface(activity.getTextStyle().font);
        replyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getTextStyle().size);
        replyText.setTextColor(Theme.replyTextColor);
        replyText.setMaxLines(3);
        replyText.setEllipsize(TextUtils.TruncateAt.END);

        replyView = view.findViewById(R.id.base_item_activity_location_item_reply_view);
        replyView.setOnClickListener(new LocationItemClickListener(this, (byte) 1));
        replyView.setOnLongClickListener(new LocationItemLongClickListener(this, activity, (byte) 1));

        replyBackground = new GradientDrawable();
        replyBackground.mutate();
        replyBackground.setColor(Theme.replyBackgroundColor);
        replyView.setBackground(replyBackground);

        replyImage = view.findViewById(R.id.base_item_activity_location_item_reply_image_view);
        ViewGroup.LayoutParams layoutParams = replyImage.getLayoutParams();
        // The reply thumbnail box is photoWidthTablet wide and photoWidth high;
        // PhotoViewHolder.fitImage later fits the replied media into it.
        layoutParams.width = PhotoViewHolder.photoWidthTablet;
        layoutParams.height =  PhotoViewHolder.photoWidth;

        View replyImageView = view.findViewById(R.id.base_item_activity_location_item_reply_container_image_view);
        replyImageView.setPadding(PhotoViewHolder.iconPaddingTablet, PhotoViewHolder.iconPadding, PhotoViewHolder.iconPaddingTablet, PhotoViewHolder.iconPadding);

        replyImageContent = view.findViewById(R.id.base_item_activity_location_item_reply_image_content_view);
        replyImageContent.setOnClickListener(new LocationItemClickListener(this, (byte) 2));
        replyImageContent.setOnLongClickListener(new LocationItemLongClickListener(this, activity, (byte) 2));

        replyImageBackground = new GradientDrawable();
        replyImageBackground.mutate();
        replyImageBackground.setColor(Theme.replyBackgroundColor);
        replyImageContent.setBackground(replyImageBackground);

        deleteProgress = view.findViewById(R.id.base_item_activity_location_item_delete_view);

        ephemeralView = view.findViewById(R.id.base_item_activity_location_item_ephemeral_view);
        // The ephemeral indicator takes the appearance's text color, and is a 28-unit square
        // scaled vertically, with 20 and 16 unit margins.
        ephemeralView.setColor(activity.getAppearance().getTextColor());
        ViewGroup.LayoutParams ephemeralLayoutParams = ephemeralView.getLayoutParams();
        ephemeralLayoutParams.height = ephemeralLayoutParams.width = (int) (28 * Theme.scaleVertical);

        ViewGroup.MarginLayoutParams ephemeralLayoutMarginParams = (ViewGroup.MarginLayoutParams) ephemeralView.getLayoutParams();
        ephemeralLayoutMarginParams.leftMargin = (int) (20 * Theme.scaleHorizontal);
        ephemeralLayoutMarginParams.topMargin = (int) (16 * Theme.scaleVertical);
        ephemeralLayoutMarginParams.rightMargin = (int) (20 * Theme.scaleHorizontal);
        ephemeralLayoutMarginParams.bottomMargin = (int) (16 * Theme.scaleVertical);
    }

    @Override
    public final List<View> getTouchViews() {
        final TouchViewList touchViews = new TouchViewList();
        touchViews.add(touchTarget);
        touchViews.add(coordinateView);
        return touchViews;
    }

    @Override
    public final void bind(ConversationItem item) {
        // Items of any other type leave the holder untouched, so it keeps whatever it showed
        // before.
        if (!(item instanceof LocationItem)) {
            return;
        }

        final String description;

        // The replied entry is read from the incoming item before super.bind runs; a null entry
        // means the row shows no reply preview.
        CacheEntry content = item.replyTo;

        super.bind(item);

        // One set of corner radii from the superclass shapes the coordinate box and both reply
        // backgrounds.
        final float[] radius = getCornerRadii();
        coordinateBackground.setCornerRadii(radius);
        coordinateBackground.setColor(listener.getAppearance().getBackgroundColor());
        // A 2 pixel stroke is drawn only when the appearance has a non-zero border color; a color
        // of 0 leaves the drawable's stroke as it was.
        if (listener.getAppearance().getBorderColor() != 0) {
            coordinateBackground.setStroke(2, listener.getAppearance().getBorderColor());
        }

        // Latitude and longitude are joined by a line break so the text view shows them on two
        // lines; for example, 48.85 and 2.35 give 48.85, a new line, then 2.35.
        description = ((LocationItem)this.item).mLocationDescriptor.latitude + "\n" + ((LocationItem)this.item).mLocationDescriptor.longitude;
        coordinateText.setText(description);

        replyBackground.setCornerRadii(radius);
        replyImageBackground.setCornerRadii(radius);

        // All reply views are hidden first, so a reused holder shows no preview left from an
        // earlier item; the switch below reveals only the views its case needs.
        replyView.setVisibility(View.GONE);
        replyText.setVisibility(View.GONE);
        replyImageContent.setVisibility(View.GONE);
        replyImage.setVisibility(View.GONE);

        if (content != null) {
            // The chosen case places the coordinate box below either the reply text or the reply
            // image container, so the preview sits above the coordinates.
            RelativeLayout.LayoutParams coordinateViewParams = (RelativeLayout.LayoutParams) coordinateView.getLayoutParams();

            // Cases are ordinals of the replied descriptor's type.
            switch (content.getType().ordinal()) {
                // Ordinal 7: the replied entry is cast to NamedFileDescriptor, and its name fills
                // the reply text.
                case 7:
                    replyView.setVisibility(View.VISIBLE);
                    replyText.setVisibility(View.VISIBLE);
                    coordinateViewParams.addRule(RelativeLayout.BELOW, R.id.base_item_activity_location_item_reply_text);
                    replyText.setText(((NamedFileDescriptor)content).name);
                    break;

                // Ordinals 6 and 4 show a thumbnail instead of text: the entry is cast to
                // VideoDescriptor or ImageMedia and fitted into the reply image.
                case 6:
                    replyImageContent.setVisibility(View.VISIBLE);
                    replyImage.setVisibility(View.VISIBLE);
                    coordinateViewParams.addRule(RelativeLayout.BELOW, R.id.base_item_activity_location_item_reply_container_image_view);
                    PhotoViewHolder.fitImage(replyImage, (VideoDescriptor)content);
                    break;

                case 4:
                    replyImageContent.setVisibility(View.VISIBLE);
                    replyImage.setVisibility(View.VISIBLE);
                    coordinateViewParams.addRule(RelativeLayout.BELOW, R.id.base_item_activity_location_item_reply_container_image_view);
                    PhotoViewHolder.fitImage(replyImage, (ImageMedia)content);
                    break;

                // Ordinal 1 shows the ObjectDescriptor's description; ordinals 5 and 9 show fixed
                // string resources instead of the entry's content.
                case 1:
                    replyView.setVisibility(View.VISIBLE);
                    replyText.setVisibility(View.VISIBLE);
                    coordinateViewParams.addRule(RelativeLayout.BELOW, R.id.base_item_activity_location_item_reply_text);
                    replyText.setText(((ObjectDescriptor)content).description);
                    break;

                case 5:
                    replyView.setVisibility(View.VISIBLE);
                    replyText.setVisibility(View.VISIBLE);
                    coordinateViewParams.addRule(RelativeLayout.BELOW, R.id.base_item_activity_location_item_reply_text);
                    replyText.setText(listener.getString(R.string.conversation_view_audio_message));
                    break;

                case 9:
                    replyView.setVisibility(View.VISIBLE);
                    replyText.setVisibility(View.VISIBLE);
                    coordinateViewParams.addRule(RelativeLayout.BELOW, R.id.base_item_activity_location_item_reply_text);
                    replyText.setText(listener.getResources().getString(R.string.application_location));
                    break;

                // Any other ordinal keeps every reply view hidden and adds no layout rule.
                default:
                    break;
            }
        }

        if (item.isEphemeralItem()) {
            ephemeralView.setVisibility(View.VISIBLE);
            // A countdown of the item's expireTimeout, with mode 2, starts only when no timer
            // exists yet and the item's state is 4; in any other case the indicator is drawn full,
            // at progress 1.0.
            if (this.blinkTimer == null && this.item.state == 4) {
                this.blinkTimer = new ItemCountDownTimer(this, this.item.expireTimeout, (byte)2);
                this.blinkTimer.start();
            }  else {
                ephemeralView.setProgress(1.0f);
            }
        } else {
            ephemeralView.setVisibility(View.GONE);
        }

        final View stateView = this.actionView;
        final View containerView = this.touchTarget;

        // The state view spans the container's width; before the container has been laid out,
        // getWidth and getHeight return 0.
        final ViewGroup.LayoutParams params = stateView.getLayoutParams();
        params.width = containerView.getWidth();

        if (listener.isItemVisible()) {
            final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)containerView.getLayoutParams();
            // With items visible, the state view covers the container plus its vertical margins;
            // for example, a 200 pixel container with 8 pixel top and bottom margins gives 216.
            params.height = containerView.getHeight() + marginParams.topMargin + marginParams.bottomMargin;

            stateView.setVisibility(View.VISIBLE);

            // A highlighted item colors the whole row instead, and hides the state view while
            // keeping its space.
            if (this.listener.isHighlighted(this.item.attachment)) {
                itemView.setBackgroundColor(Theme.highlightColor);
                stateView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Otherwise the state view shrinks to the small spacing height and stays invisible,
            // and the row background is cleared.
            params.height = PhotoViewHolder.smallSpacing;
            stateView.setVisibility(View.INVISIBLE);
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        stateView.setLayoutParams(params);
    }

    @Override
    public final void reset() {
        super.reset();

        // The reply thumbnail and the delete overlay with its listener are cleared, so nothing
        // from the previous item carries over.
        this.replyImage.setImage(null, null);
        this.deleteProgress.setVisibility(View.GONE);
        this.deleteProgress.setOnDeleteProgressListener(null);
        // Clearing bound lets onContentBound start the delete animation again for the next item.
        this.bound = false;
        if (this.blinkTimer != null) {
            // The timer is cancelled and dropped, because bind creates a new countdown only while
            // blinkTimer is null.
            this.blinkTimer.cancel();
            this.blinkTimer = null;
        }
    }

    @Override
    public final void onContentBound() {
        // Runs once between resets: while bound is true a further call does nothing, so the
        // animation is not restarted.
        if (bound) {
            return;
        }

        bound = true;
        deleteProgress.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)deleteProgress.getLayoutParams();
        // The delete overlay takes the coordinate box's current size and the shared corner radii,
        // so it covers the box exactly.
        params.width = coordinateView.getWidth();
        params.height = coordinateView.getHeight();

        deleteProgress.setLayoutParams(params);
        this.deleteProgress.setCornerRadii(getCornerRadii());
        deleteProgress.setOnDeleteProgressListener(new ListDecorator(this, (byte) 24));
        float currentProgress;
        int duration;
        // A whole deletion spans 5000 ms. With no progress recorded, it starts at 0 over the full
        // time; otherwise it resumes from the recorded percent for the remaining time, so 40 gives
        // progress 0.4 and 5000 - 2000 = 3000 ms.
        if (item.deletePercent <= 0) {
            currentProgress = 0.0f;
            duration = 5000;
        } else {
            currentProgress = item.deletePercent / 100.0f;
            duration = (int)(5000 - ((item.deletePercent * 5000) / 100.0));
        }

        deleteProgress.animateProgress(currentProgress, duration);
    }
}
