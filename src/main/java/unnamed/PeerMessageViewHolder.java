/*
 * View holder for a received text message in the conversation list. The constructor finds the
 * bubble, reply and ephemeral views, styles them, and attaches click, long-click and link
 * handlers. bind then fills them for one item: it picks normal or emoji styling, sets text and
 * links, shows the reply preview that matches the replied item's type, and sizes padding and
 * margins for the ephemeral indicator and the layout direction. reset clears the text and reply
 * image and cancels any countdown so the holder can be reused.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.evroren.twinme.utils.EphemeralView;
import org.evroren.twinme.utils.RoundedImageView;

public final class PeerMessageViewHolder extends PeerItemViewHolder {
    public final TextView replyText;
    public final View replyView;
    public final RoundedImageView replyImageView;
    public final View replyImageContent;
    public final TextView messageText;
    public final GradientDrawable messageBackground;
    public final GradientDrawable replyBackground;
    public final GradientDrawable replyImageBackground;
    public final EphemeralView ephemeralView;
    public boolean animating;
    /**
     * Countdown for the ephemeral indicator; it is non-null only while one runs, and reset cancels
     * and clears it.
     */
    public ItemCountDownTimer blinkTimer;

    public PeerMessageViewHolder(ConversationItemBase activity, View view) {
        super(activity, view, mobi.skred.app.R.id.base_item_activity_peer_message_item_layout_container, mobi.skred.app.R.id.base_item_activity_peer_message_item_avatar, mobi.skred.app.R.id.base_item_activity_peer_message_item_overlay_view, mobi.skred.app.R.id.base_item_activity_peer_message_item_annotation_view, mobi.skred.app.R.id.base_item_activity_peer_message_item_selected_view, mobi.skred.app.R.id.base_item_activity_peer_message_item_selected_image_view);

        this.animating = false;

        this.messageText = view.findViewById(mobi.skred.app.R.id.base_item_activity_peer_message_item_text);
        this.messageText.setPadding(PhotoViewHolder.avatarSize, PhotoViewHolder.spacing, PhotoViewHolder.avatarSize, PhotoViewHolder.spacing);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.messageText.getLayoutParams();
        // When canClose is true, the start margin also leaves room for the avatar column; bind
        // sets the margin again only in the other case.
        if (activity.canClose()) {
            marginLayoutParams.setMarginStart(Theme.avatarItemWidth + Theme.itemMarginStart + ConversationItemBase.AVATAR_SIZE);
        } else {
            marginLayoutParams.setMarginStart(Theme.itemMarginStart);
        }
        this.messageText.setLayoutParams(marginLayoutParams);
        this.messageText.setMaxWidth(PhotoViewHolder.maxWidthWide);

        this.messageBackground = new GradientDrawable();
        // mutate gives each holder its own drawable state, so this bubble's color and corners
        // don't change other drawables.
        this.messageBackground.mutate();
        this.messageBackground.setColor(Theme.peerBubbleColor);
        this.messageBackground.setShape(GradientDrawable.RECTANGLE);

        this.messageText.setBackground(this.messageBackground);
        this.messageText.setTypeface(activity.getTextStyle().typeface);
        this.messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getTextStyle().size);
        this.messageText.setTextColor(Theme.peerTextColor);
        // The message text, the reply view and the reply image content get kinds 0, 1 and 2 of the
        // same click and long-click handler classes.
        this.messageText.setOnClickListener(new PeerMessageClickListener(this, (byte) 0));
        this.messageText.setOnLongClickListener(new PeerMessageLongClickListener(this, activity, (byte) 0));
        this.messageText.setMovementMethod(new LinkTouchHandler(this, activity, (byte) 2));

        this.replyText = (TextView) view.findViewById(mobi.skred.app.R.id.base_item_activity_peer_message_item_reply_text);
        this.replyText.setPadding(PhotoViewHolder.avatarSize, PhotoViewHolder.spacing, PhotoViewHolder.avatarSize, PhotoViewHolder.spacing);
        this.replyText.setTypeface(activity.getTextStyle().typeface);
        this.replyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getTextStyle().size);
        this.replyText.setTextColor(Theme.replyTextColor);
        this.replyText.setMaxLines(3);
        this.replyText.setEllipsize(TextUtils.TruncateAt.END);

        this.replyView = view.findViewById(mobi.skred.app.R.id.base_item_activity_peer_message_item_reply_view);
        this.replyView.setOnClickListener(new PeerMessageClickListener(this, (byte) 1));
        this.replyView.setOnLongClickListener(new PeerMessageLongClickListener(this, activity, (byte) 1));

        this.replyBackground = new GradientDrawable();
        this.replyBackground.mutate();
        DrawableUtils.setupBackground(this.replyBackground, Theme.replyBackgroundColor, 0, this.replyView, this.replyBackground);

        this.replyImageView = (RoundedImageView) view.findViewById(mobi.skred.app.R.id.base_item_activity_peer_message_item_reply_image_view);
        ViewGroup.LayoutParams layout = this.replyImageView.getLayoutParams();
        layout.width = PhotoViewHolder.photoWidthTablet;
        layout.height = PhotoViewHolder.photoWidth;

        View view1 = view.findViewById(mobi.skred.app.R.id.base_item_activity_peer_message_item_reply_container_image_view);
        view1.setPadding(PhotoViewHolder.iconPaddingTablet, PhotoViewHolder.iconPadding, PhotoViewHolder.iconPaddingTablet, PhotoViewHolder.iconPadding);

        this.replyImageContent = view.findViewById(mobi.skred.app.R.id.base_item_activity_peer_message_item_reply_image_content_view);
        this.replyImageContent.setOnClickListener(new PeerMessageClickListener(this, (byte) 2));
        this.replyImageContent.setOnLongClickListener(new PeerMessageLongClickListener(this, activity, (byte) 2));

        this.replyImageBackground = new GradientDrawable();
        this.replyImageBackground.mutate();
        DrawableUtils.setupBackground(this.replyImageBackground, Theme.replyBackgroundColor, 0, this.replyImageContent, this.replyImageBackground);

        this.ephemeralView = (EphemeralView) view.findViewById(mobi.skred.app.R.id.base_item_activity_peer_message_item_ephemeral_view);
        this.ephemeralView.setColor(Theme.ephemeralColor);
        // The indicator is 28 units tall, scaled by heightRatio; bind uses the same 28 to widen
        // the message padding on the indicator's side.
        this.ephemeralView.getLayoutParams().height = (int) (Theme.heightRatio * 28);
        ViewGroup.MarginLayoutParams ephemeralLayoutParams = (ViewGroup.MarginLayoutParams) this.ephemeralView.getLayoutParams();
        ephemeralLayoutParams.leftMargin = ephemeralLayoutParams.rightMargin = (int) (Theme.widthRatio * 12);
        ephemeralLayoutParams.topMargin = (int) (Theme.heightRatio * 4);
        ephemeralLayoutParams.bottomMargin = (int) (Theme.heightRatio * 14);
        ephemeralLayoutParams.setMarginStart((int) (Theme.widthRatio * 12));
        ephemeralLayoutParams.setMarginEnd((int) (Theme.widthRatio * 12));
    }

    @Override
    public final List getTouchViews() {
        // Only the container is returned for touch handling of this item.
        TouchViewList targets = new TouchViewList();
        targets.add(containerView);
        return targets;
    }

    @Override
    public final void bind(ConversationItem item) {
        // Items of other types return without touching any view.
        if (!(item instanceof PeerMessageItem)) {
            return;
        }
        super.bind(item);

        // The same corner radii go to the bubble and to both reply backgrounds, so all three share
        // one outline.
        float[] tmp = this.getCornerRadii();
        this.messageBackground.setCornerRadii(tmp);
        String msg = ((PeerMessageItem) item).content;
        // A non-null reply target makes emoji-only text keep the normal bubble and padding.
        CacheEntry image = item.replyTo;

        // Number of code points when the message is made only of emojis (at most 5), 0 otherwise.
        int counter = 0;

        // Messages over five code points skip the scan. A code point counts only if every char in
        // it is a surrogate or an other-symbol; the first char of any other type resets the count
        // to 0 and stops. Example: two emojis, each a surrogate pair, give 2; a letter followed by
        // an emoji gives 0; an empty message gives 0.
        if (msg.codePointCount(0, msg.length()) <= 5) {
            int index = 0;
            countLoop:
            while (index < msg.length()) {
                int end = index + Character.charCount(msg.codePointAt(index));
                for (int pos = index; pos < end; pos++) {
                    int charType = Character.getType(msg.charAt(pos));
                    if (charType != Character.SURROGATE && charType != Character.OTHER_SYMBOL) {
                        counter = 0;
                        break countLoop;
                    }
                }

                counter++;
                // With at most five code points, this stop can only come at the last one.
                if (counter == 5) {
                    break;
                }

                index = end;
            }
        }

        int cornerRadius = PhotoViewHolder.spacing;
        int space = PhotoViewHolder.avatarSize;
        ConversationItemBase activity = this.baseActivity;

        TextView messageView = this.messageText;
        // Plain text uses the activity's text style and bubble color, and a border stroke is drawn
        // only when the border color is nonzero.
        if (counter == 0) {
            messageView.setTypeface(activity.getTextStyle().typeface);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getTextStyle().size);

            this.messageBackground.setColor(activity.getAppearance().getMessageBackgroundColor());
            if (activity.getAppearance().getMessageBorderColor() != 0) {
                this.messageBackground.setStroke(2, activity.getAppearance().getMessageBorderColor());
            }

            this.messageText.setPadding(space, cornerRadius, space, cornerRadius);
        } else {
            // Emoji-only text takes a style chosen by the emoji count. Without a reply it loses
            // the bubble, with a transparent fill, a transparent stroke and no padding; with a
            // reply it keeps the normal bubble.
            messageView.setTypeface(Theme.getEmojiStyle(counter).typeface);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.getEmojiStyle(counter).size);

            if (image == null) {
                this.messageBackground.setColor(Color.TRANSPARENT);
                this.messageBackground.setStroke(2, 0);

                this.messageText.setPadding(0, 0, 0, 0);
            } else {
                this.messageText.setPadding(space, cornerRadius, space, cornerRadius);

                this.messageBackground.setColor(activity.getAppearance().getMessageBackgroundColor());

                if (activity.getAppearance().getMessageBorderColor() != 0) {
                    this.messageBackground.setStroke(2, activity.getAppearance().getMessageBorderColor());
                }
            }
        }

        // The text is set before Linkify runs, since links are found in the text the view
        // currently holds.
        messageView.setText(ClipboardHelper.formatMessage(0, msg));

        this.messageText.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 24));

        // Clears any line limit or ellipsis so that the whole message shows.
        messageView.setMaxLines(Integer.MAX_VALUE);
        messageView.setEllipsize(null);

        // Linkify errors are ignored, so the message still shows, just without links.
        try {
            Linkify.addLinks(messageView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
            // A second pass adds links that match the helper's own pattern.
            Linkify.addLinks(messageView, ClipboardHelper.linkPattern, null, null, null);
        } catch (Exception ignored) {
        }

        messageView.setLinkTextColor(Color.BLACK);
        this.messageText.setTextColor(activity.getAppearance().getMessageTextColor());
        this.replyBackground.setCornerRadii(tmp);
        this.replyImageBackground.setCornerRadii(tmp);
        // All reply views are hidden first so a reused holder keeps no preview from an earlier
        // item; the switch below shows only the ones this reply needs.
        this.replyView.setVisibility(View.GONE);
        this.replyText.setVisibility(View.GONE);
        this.replyImageContent.setVisibility(View.GONE);
        this.replyImageView.setVisibility(View.GONE);

        if (item.replyTo != null) {
            // Ordinals 4 and 6 show an image preview, from an image or a video; 1 and 7 show the
            // replied item's description; 5 shows a fixed audio-message label; any other ordinal
            // shows no preview.
            RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
            // Ordinal of the type of the item this message replies to.
            switch (item.replyTo.getType().ordinal()) {
                case 4:
                    this.replyImageContent.setVisibility(View.VISIBLE);
                    this.replyImageView.setVisibility(View.VISIBLE);
                    // Placing the message below the preview container stacks the reply above the
                    // text.
                    messageLayoutParams.addRule(RelativeLayout.BELOW, mobi.skred.app.R.id.base_item_activity_peer_message_item_reply_container_image_view);

                    PhotoViewHolder.fitImage(this.replyImageView, (ImageMedia) item.replyTo);

                    break;
                case 1:
                    this.replyView.setVisibility(View.VISIBLE);
                    this.replyText.setVisibility(View.VISIBLE);
                    messageLayoutParams.addRule(RelativeLayout.BELOW, mobi.skred.app.R.id.base_item_activity_peer_message_item_reply_text);

                    this.replyText.setText(((ObjectDescriptor) item.replyTo).description);

                    break;
                case 6:
                    this.replyImageContent.setVisibility(View.VISIBLE);
                    this.replyImageView.setVisibility(View.VISIBLE);
                    messageLayoutParams.addRule(RelativeLayout.BELOW, mobi.skred.app.R.id.base_item_activity_peer_message_item_reply_container_image_view);

                    PhotoViewHolder.fitImage(this.replyImageView, (VideoDescriptor) item.replyTo);

                    break;
                case 5:
                    this.replyView.setVisibility(View.VISIBLE);
                    this.replyText.setVisibility(View.VISIBLE);
                    messageLayoutParams.addRule(RelativeLayout.BELOW, mobi.skred.app.R.id.base_item_activity_peer_message_item_reply_text);

                    // Audio replies show a fixed string resource rather than a description.
                    this.replyText.setText(activity.getString(mobi.skred.app.R.string.conversation_view_audio_message));

                    break;
                case 7:
                    this.replyView.setVisibility(View.VISIBLE);
                    this.replyText.setVisibility(View.VISIBLE);
                    messageLayoutParams.addRule(RelativeLayout.BELOW, mobi.skred.app.R.id.base_item_activity_peer_message_item_reply_text);

                    this.replyText.setText(((ObjectDescriptor) item.replyTo).description);
                    break;
            }
        }

        if (item.isEphemeral()) {
            this.ephemeralView.setVisibility(View.VISIBLE);
            // A timer is started only when none is running and the item's state is 4.
            // Otherwise the indicator is drawn full.
            if (this.blinkTimer == null && this.item.state == 4) {
                this.blinkTimer = new ItemCountDownTimer(this, this.item.expireTimeout, (byte) 10);
                this.blinkTimer.start();
            } else {
                this.ephemeralView.setProgress(1.0f);
            }

            // Widens the indicator's side by the indicator's height, 28 units scaled by
            // heightRatio. Example: space 20 and heightRatio 2 give 20 + 56 = 76. That side is the
            // left, or the right in right-to-left layouts.
            int widenedPadding = (int) (space + Theme.heightRatio * 28);

            int paddingRight = PhotoViewHolder.spacing;
            int paddingLeft = widenedPadding;
            if (ClipboardHelper.isRightToLeft()) {
                paddingLeft = PhotoViewHolder.spacing;
                paddingRight = widenedPadding;
            }

            // An emoji-only message without a reply keeps zero top and bottom padding, and zero
            // padding on the side away from the indicator, even when it is ephemeral.
            if (counter != 0 && image == null) {
                if (ClipboardHelper.isRightToLeft()) {
                    messageView.setPadding(0, 0, paddingRight, 0);
                } else {
                    messageView.setPadding(paddingLeft, 0, 0, 0);
                }
            } else {
                // The widened side takes widenedPadding, while the other side, top and bottom take
                // spacing.
                this.messageText.setPadding(paddingLeft, PhotoViewHolder.spacing, paddingRight, PhotoViewHolder.spacing);
            }

        } else {
            // Without the indicator the padding is the same on both sides, or zero for an
            // emoji-only message with no reply.
            this.ephemeralView.setVisibility(View.GONE);
            if (counter != 0 && image == null) {
                this.messageText.setPadding(0, 0, 0, 0);

            } else {
                this.messageText.setPadding(space, PhotoViewHolder.spacing, space, PhotoViewHolder.spacing);
            }
        }

        // A highlighted item on a white bubble falls back to the peer bubble color, checked only
        // while the activity reports its items visible.
        if (activity.isItemVisible()) {
            if (activity.isHighlighted(item.descriptorId) && activity.getAppearance().getMessageBackgroundColor() == Color.WHITE) {
                this.messageBackground.setColor(Theme.peerBubbleColor);
            }
        }

        // In this layout the start margin is set on every bind, adding inset and rowHeight when
        // the activity is ephemeral.
        if (!activity.canClose()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.messageText.getLayoutParams();
            int margin = Theme.itemMarginStart;

            if (activity.isEphemeral()) {
                layoutParams.setMarginStart(margin + PhotoViewHolder.inset + PhotoViewHolder.rowHeight);
            } else {
                layoutParams.setMarginStart(margin);
            }

            this.messageText.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void reset() {
        super.reset();

        this.messageText.setText(null);
        this.replyImageView.setImage(null, null);

        // Cancelling and clearing the timer lets the next bind start a new countdown, since bind
        // starts one only when the field is null.
        if (this.blinkTimer != null) {
            this.blinkTimer.cancel();
            this.blinkTimer = null;
        }
    }
}
