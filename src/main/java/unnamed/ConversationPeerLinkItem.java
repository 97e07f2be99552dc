/*
 * Renders a peer's link message in a conversation row: a preview card with an optional title and
 * image above the message text, an optional quoted reply, and a countdown bar for ephemeral
 * messages. The constructor finds each child view once, applies fixed theme sizes and colors, and
 * wires click and long-click listeners. bind then fills those views from a PeerLinkItem each time
 * the holder is reused, and re-derives sizes, colors and rules that depend on the item. The
 * preview data lives in linkPreview from the first bind until unbind. unbind also cancels the
 * countdown and clears text and images, so bind and unbind must alternate for each recycled row.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.utils.EphemeralView;
import org.evroren.twinme.utils.RoundedImageView;

/**
 * Holder for one peer link row. Each listener built in the constructor gets this holder as its
 * first argument, and the fields are public.
 */
public final class ConversationPeerLinkItem extends PeerItemViewHolder {

    public final View previewView;
    public final TextView linkTitleView;
    public final RoundedImageView linkImageView;

    public final TextView textView;
    public final GradientDrawable textBackground;

    public final View replyView;
    public final GradientDrawable replyBackground;
    public final TextView replyTextView;
    public final RoundedImageView replyImageView;
    public final View replyImageContainer;
    public final GradientDrawable replyImageBackground;

    public final EphemeralView ephemeralView;
    public final View replyImageContent;
    public final GradientDrawable previewBackground;
    public boolean selected = false;
    /**
     * Countdown for the ephemeral bar. It is non-null only between its start in bind and its
     * cancel in unbind.
     */
    public ItemCountDownTimer previewAnimator;

    public LinkPreviewHolder linkPreview;

    public ConversationPeerLinkItem(ConversationActivity activity, View itemView) {

        // The base holder receives the ids of the container, avatar, overlay, annotation and
        // selection views. This constructor finds the remaining children itself.
        super(activity, itemView, mobi.skred.app.R.id.base_item_activity_peer_link_item_layout_container,
                mobi.skred.app.R.id.base_item_activity_peer_link_item_avatar, mobi.skred.app.R.id.base_item_activity_peer_link_item_overlay_view,
                mobi.skred.app.R.id.base_item_activity_peer_link_item_annotation_view, mobi.skred.app.R.id.base_item_activity_peer_link_item_selected_view,
                mobi.skred.app.R.id.base_item_activity_peer_link_item_selected_image_view);

        previewView = itemView.findViewById(mobi.skred.app.R.id.base_item_activity_peer_link_item_preview_view);
        // The preview card starts hidden. bind shows it only when there is a title or an image.
        previewView.setVisibility(View.GONE);

        // Each view passes its own byte codes to the shared listener classes: previewView uses 4
        // and 0, textView 0 and 1, replyView 1 and 2, and replyImageContent 2 and 3.
        previewView.setOnClickListener(new ActionClickListener4(this, activity, (byte) 4));
        previewView.setOnLongClickListener(new ItemLongClickListener(this, activity, (byte) 0));

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) previewView.getLayoutParams();
        // The gutter is used as the preview card's bottom margin.
        layoutParams.bottomMargin = PhotoViewHolder.gutter;
        // Each background is a new GradientDrawable owned by this holder. Corner and color changes
        // in bind therefore affect only this row.
        previewBackground = new GradientDrawable();
        previewBackground.mutate();
        DrawableUtils.applyBackground(previewBackground, Theme.defaultBackground, 0, previewView, previewBackground);
        linkTitleView = itemView.findViewById(mobi.skred.app.R.id.base_item_activity_peer_link_item_link_title_textview);
        // Title, text and reply text share the same padding: avatarSize on both sides and spacing
        // above and below. bind restores this padding on the text for non-ephemeral items.
        linkTitleView.setPadding(PhotoViewHolder.avatarSize, PhotoViewHolder.spacing, PhotoViewHolder.avatarSize, PhotoViewHolder.spacing);
        Theme.applyStyle(linkTitleView, Theme.linkTitleStyle);
        linkTitleView.setTextColor(Theme.linkTextColor);
        linkTitleView.setMaxLines(2);
        linkImageView = itemView.findViewById(mobi.skred.app.R.id.base_item_activity_peer_link_item_link_image);
        textView = itemView.findViewById(mobi.skred.app.R.id.base_item_activity_peer_link_item_text);
        textView.setPadding(PhotoViewHolder.avatarSize, PhotoViewHolder.spacing, PhotoViewHolder.avatarSize, PhotoViewHolder.spacing);
        textView.setTypeface(activity.getTextStyle().typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getTextStyle().textSize);
        textView.setTextColor(Theme.linkTextColor);
        // Caps the bubble's width whatever the message length.
        textView.setMaxWidth(PhotoViewHolder.maxWidthWide);
        ViewGroup.MarginLayoutParams textLayoutParams = (ViewGroup.MarginLayoutParams)textView.getLayoutParams();
        // With the avatar column shown, the text starts after avatarMarginStart, the avatar width
        // and contentMarginStart. For example, 8 + 12 + 36 gives a 56 px margin. With the avatar
        // hidden only contentMarginStart remains.
        if (!activity.avatarHidden) {
            textLayoutParams.leftMargin = Theme.avatarMarginStart + Theme.contentMarginStart + ConversationItemBase.AVATAR_SIZE;
        } else {
            textLayoutParams.leftMargin = Theme.contentMarginStart;
        }
        textView.setLayoutParams(textLayoutParams);
        textBackground = new GradientDrawable();
        textBackground.mutate();
        textBackground.setColor(Theme.defaultBackground);
        // Shape 0 is GradientDrawable's rectangle. bind later rounds it with the holder's corner
        // radii.
        textBackground.setShape(0);
        textView.setBackground(textBackground);
        textView.setOnClickListener(new ActionClickListener(this, (byte) 0));
        textView.setOnLongClickListener(new ItemLongClickListener(this, activity, (byte) 1));
        // The movement method is set once here and kept across binds. bind only replaces the text
        // and its link spans.
        textView.setMovementMethod(new LinkTouchHandler(this, activity, (byte) 1));
        replyTextView = itemView.findViewById(mobi.skred.app.R.id.base_item_activity_peer_link_item_reply_text);
        replyTextView.setPadding(PhotoViewHolder.avatarSize, PhotoViewHolder.spacing, PhotoViewHolder.avatarSize, PhotoViewHolder.spacing);
        replyTextView.setTypeface(activity.getTextStyle().typeface);
        replyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getTextStyle().textSize);
        replyTextView.setTextColor(Theme.replyTextColor);
        replyTextView.setMaxLines(3);
        replyTextView.setEllipsize(TextUtils.TruncateAt.END);
        replyView = itemView.findViewById(mobi.skred.app.R.id.base_item_activity_peer_link_item_reply_view);
        replyView.setOnClickListener(new ActionClickListener(this, (byte) 1));
        replyView.setOnLongClickListener(new ItemLongClickListener(this, activity, (byte) 2));
        replyBackground = new GradientDrawable();
        replyBackground.mutate();
        DrawableUtils.applyBackground(replyBackground, Theme.replyBackgroundColor, 0, replyView, replyBackground);
        replyImageView = itemView.findViewById(mobi.skred.app.R.id.base_item_activity_peer_link_item_reply_image_view);
        ViewGroup.LayoutParams replyImageParams = replyImageView.getLayoutParams();
        // The reply thumbnail box is photoWidthTablet wide and photoWidth high. bind passes the
        // image view to PhotoViewHolder.fitImage for image and video replies.
        replyImageParams.width = PhotoViewHolder.photoWidthTablet;
        replyImageParams.height = PhotoViewHolder.photoWidth;
        replyImageContainer = itemView.findViewById(mobi.skred.app.R.id.base_item_activity_peer_link_item_reply_container_image_view);
        replyImageContainer.setPadding(PhotoViewHolder.iconPaddingTablet, PhotoViewHolder.iconPadding, PhotoViewHolder.iconPaddingTablet, PhotoViewHolder.iconPadding);
        replyImageContent = itemView.findViewById(mobi.skred.app.R.id.base_item_activity_peer_link_item_reply_image_content_view);
        replyImageContent.setOnClickListener(new ActionClickListener(this, (byte) 2));
        replyImageContent.setOnLongClickListener(new ItemLongClickListener(this, activity, (byte) 3));
        replyImageBackground = new GradientDrawable();
        replyImageBackground.mutate();
        DrawableUtils.applyBackground(replyImageBackground, Theme.replyBackgroundColor, 0, replyImageContent, replyImageBackground);
        ephemeralView = itemView.findViewById(mobi.skred.app.R.id.base_item_activity_peer_link_item_ephemeral_view);
        ephemeralView.setColor(Theme.ephemeralColor);
        // Ephemeral bar sizes scale with the screen. With heightScale and widthScale both 1.5, the
        // bar is 42 px high, with 6 px above, 21 px below and 18 px on each side.
        ephemeralView.getLayoutParams().height = (int)(28.0F * Theme.heightScale);
        ViewGroup.MarginLayoutParams ephemeralParams = (ViewGroup.MarginLayoutParams)ephemeralView.getLayoutParams();
        ephemeralParams.rightMargin = ephemeralParams.leftMargin = (int)(12.0F * Theme.widthScale);
        ephemeralParams.topMargin = (int)(4.0F * Theme.heightScale);
        ephemeralParams.bottomMargin = (int)(14.0F * Theme.heightScale);
        // Start and end margins are set as well as left and right. Relative margins take
        // precedence once set, so the 12-unit inset also holds in right-to-left layouts.
        ephemeralParams.setMarginStart((int)(12.0F * Theme.widthScale));
        ephemeralParams.setMarginEnd((int)(12.0F * Theme.widthScale));
    }

    @Override
    public final List getTouchViews() {
        // Only the outer container is offered as this row's touch target.
        TouchViewList attachments = new TouchViewList();
        attachments.add(containerView);
        return attachments;
    }

    @Override
    public final void bind(ConversationItem conversationItem) {
        // Items of any other type are ignored entirely, so not even the base bind runs for them.
        if (conversationItem instanceof PeerLinkItem) {
            super.bind(conversationItem);

            PeerLinkItem textItem = (PeerLinkItem) conversationItem;
            ObjectDescriptor descriptor = textItem.link;
            // The preview is built on the first bind of this holder and kept until unbind drops it.
            if (linkPreview == null) {
                // The descriptor reaches the preview only through this constructor call. A later
                // bind with another item reuses the existing preview.
                linkPreview = new LinkPreviewHolder(activity, textItem, descriptor);
                activity.bindView(linkPreview);
            }
            String title = linkPreview.title;
            // A null or empty title clears the title view's text.
            if (title != null && !title.isEmpty()) {
                this.linkTitleView.setText(title);
            } else {
                this.linkTitleView.setText(null);
            }

            // The corner radius is 11 dp converted with the system density. At density 2.0 it is
            // 22 px.
            float radius = Resources.getSystem().getDisplayMetrics().density * 11;
            // setCornerRadii takes an x and y radius for each of four corners, so eight equal
            // values round every corner of the preview card.
            float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            this.previewBackground.setCornerRadii(radii);
            if (linkPreview.image != null) {
                linkImageView.setVisibility(View.VISIBLE);
                Bitmap image = linkPreview.image;
                int height;
                int width;
                // Landscape and square images fill the card width and scale the height. Portrait
                // images take the fixed height and scale the width. With maxDialogWidthTablet 600,
                // a 1200x600 image becomes 600x300. With maxImageHeight 400, a 600x1200 image
                // becomes 200x400. Integer division truncates the scaled side.
                if (image.getWidth() >= image.getHeight()) {
                    width = PhotoViewHolder.maxDialogWidthTablet;
                    height = width * image.getHeight() / image.getWidth();
                } else {
                    height = PhotoViewHolder.maxImageHeight;
                    width = image.getWidth() * height / image.getHeight();
                }

                // The card takes the image's width, so card and image stay the same width.
                ViewGroup.LayoutParams previewParams = this.previewView.getLayoutParams();
                previewParams.width = width;
                this.previewView.setLayoutParams(previewParams);
                ViewGroup.LayoutParams imageParams = this.linkImageView.getLayoutParams();
                imageParams.width = width;
                imageParams.height = height;
                this.linkImageView.setLayoutParams(imageParams);
                // The first four values carry the radius and the last four are zero, so only part
                // of the image's corners are rounded.
                float[] imageRadii = new float[]{radius, radius, radius, radius, 0.0F, 0.0F, 0.0F, 0.0F};
                this.linkImageView.setImage(linkPreview.image, imageRadii);
            } else {
                linkImageView.setVisibility(View.GONE);
                ViewGroup.LayoutParams previewParams = this.previewView.getLayoutParams();
                // Without an image, the card keeps the full landscape width so a title-only card
                // is still wide.
                previewParams.width = PhotoViewHolder.maxDialogWidthTablet;
                this.previewView.setLayoutParams(previewParams);
            }
            if ((title != null && !title.isEmpty()) || linkPreview.image != null) {
                previewView.setVisibility(View.VISIBLE);
            } else {
                previewView.setVisibility(View.GONE);
            }
            // The bubble, reply and reply-image backgrounds all take the same radii from the base
            // holder.
            float[] cornerRadii = this.getCornerRadii();
            this.textBackground.setCornerRadii(cornerRadii);
            // The bubble color follows the activity's appearance on every bind. A 2 px stroke is
            // added only when the appearance has a non-zero stroke color.
            this.textBackground.setColor(activity.getAppearance().getColor());
            if (activity.getAppearance().getStrokeColor() != 0) {
                this.textBackground.setStroke(2, activity.getAppearance().getStrokeColor());
            }

            // Typeface and size are set again because the activity's text style can change after
            // the constructor ran.
            this.textView.setTypeface(activity.getTextStyle().typeface);
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getTextStyle().textSize);
            this.textView.setText(ClipboardHelper.format(0, textItem.content));

            // The mask 7 combines Linkify's web, email and phone flags. The mask call runs first
            // because a mask-based call drops URL spans already on the text; the pattern-based
            // spans added after it are kept. If either call throws, the formatted text stays
            // without the links not yet added.
            try {
                Linkify.addLinks(this.textView, 7);
                Linkify.addLinks(this.textView, ClipboardHelper.urlPattern, (String) null, (Linkify.MatchFilter) null, (Linkify.TransformFilter) null);
            } catch (Exception ignored) {

            }


            // The link color is applied after the spans exist so every link uses the theme color.
            this.textView.setLinkTextColor(Theme.linkTextColor);
            this.replyBackground.setCornerRadii(cornerRadii);
            this.replyImageBackground.setCornerRadii(cornerRadii);
            // Every reply view is hidden first, so a recycled holder does not keep the previous
            // row's reply.
            this.replyView.setVisibility(View.GONE);
            this.replyTextView.setVisibility(View.GONE);
            this.replyImageContent.setVisibility(View.GONE);
            this.replyImageView.setVisibility(View.GONE);
            // The cached entry is the message being replied to. When it is null, every reply view
            // stays hidden.
            CacheEntry replyTo = conversationItem.cache;
            if (replyTo != null) {
                // Rule 3 is RelativeLayout.BELOW. Each reply case places the message text under
                // the reply view it shows.
                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) this.textView.getLayoutParams();
                // Ordinals 1, 5 and 7 show a text quote: the descriptor's description, a fixed
                // audio-message string or the file name. Ordinals 4 and 6 show a thumbnail. Any
                // other ordinal leaves the reply hidden. Each case casts the entry to its own
                // subtype, which must match or the cast throws.
                switch (replyTo.getType().ordinal()) {
                    case 1:
                        this.replyView.setVisibility(View.VISIBLE);
                        this.replyTextView.setVisibility(View.VISIBLE);
                        textParams.addRule(3, mobi.skred.app.R.id.base_item_activity_peer_link_item_reply_text);
                        ObjectDescriptor replyDescriptor = (ObjectDescriptor) replyTo;
                        this.replyTextView.setText(replyDescriptor.description);
                        break;
                    case 2:
                    case 3:
                    case 8:
                    default:
                        break;
                    case 4:
                        this.replyImageContent.setVisibility(View.VISIBLE);
                        this.replyImageView.setVisibility(View.VISIBLE);
                        textParams.addRule(3, mobi.skred.app.R.id.base_item_activity_peer_link_item_reply_container_image_view);
                        ImageMedia imageMedia = (ImageMedia) replyTo;
                        PhotoViewHolder.fitImage(this.replyImageView, imageMedia);
                        break;
                    case 5:
                        this.replyView.setVisibility(View.VISIBLE);
                        this.replyTextView.setVisibility(View.VISIBLE);
                        textParams.addRule(3, mobi.skred.app.R.id.base_item_activity_peer_link_item_reply_text);
                        this.replyTextView.setText(activity.getString(mobi.skred.app.R.string.conversation_view_audio_message));
                        break;
                    case 6:
                        this.replyImageContent.setVisibility(View.VISIBLE);
                        this.replyImageView.setVisibility(View.VISIBLE);
                        textParams.addRule(3, mobi.skred.app.R.id.base_item_activity_peer_link_item_reply_container_image_view);
                        VideoDescriptor videoDescriptor = (VideoDescriptor) replyTo;
                        PhotoViewHolder.fitImage(this.replyImageView, videoDescriptor);
                        break;
                    case 7:
                        this.replyView.setVisibility(View.VISIBLE);
                        this.replyTextView.setVisibility(View.VISIBLE);
                        textParams.addRule(3, mobi.skred.app.R.id.base_item_activity_peer_link_item_reply_text);
                        NamedFileDescriptor fileDescriptor = (NamedFileDescriptor) replyTo;
                        this.replyTextView.setText(fileDescriptor.name);
                }
                RelativeLayout.LayoutParams replyParams;
                // The quote view in use is moved below the preview card, and removeRule drops any
                // earlier BELOW rule first. When no case matched, the text quote's params are
                // still changed while the view stays hidden.
                if (this.replyImageView.getVisibility() == View.VISIBLE) {
                    replyParams = (RelativeLayout.LayoutParams) this.replyImageContainer.getLayoutParams();
                } else {
                    replyParams = (RelativeLayout.LayoutParams) this.replyTextView.getLayoutParams();
                }
                replyParams.removeRule(3);
                replyParams.addRule(3, mobi.skred.app.R.id.base_item_activity_peer_link_item_preview_view);
            }
            if (conversationItem.isEphemeral()) {
                this.ephemeralView.setVisibility(View.VISIBLE);
                // The animator is started at most once until the holder is unbound, and only when
                // the item's state is 4. Otherwise the bar is drawn full.
                if (this.previewAnimator == null && this.item.state == 4) {
                    this.previewAnimator = new ItemCountDownTimer(this, this.item.expireTimeout, (byte) 7);
                    this.previewAnimator.start();
                } else {
                    this.ephemeralView.setProgress(1.0F);
                }
                // Ephemeral text gets extra start padding to clear the countdown bar. With
                // avatarSize 24 and heightScale 2, the start padding is 24 + 56 = 80.
                int paddingStart = (int) ((float) PhotoViewHolder.avatarSize + 28.0F * Theme.heightScale);
                this.textView.setPadding(paddingStart, PhotoViewHolder.spacing, PhotoViewHolder.avatarSize, PhotoViewHolder.spacing);
            } else {
                this.ephemeralView.setVisibility(View.GONE);
                // This restores the constructor padding, since the holder may last have shown an
                // ephemeral item.
                this.textView.setPadding(PhotoViewHolder.avatarSize, PhotoViewHolder.spacing, PhotoViewHolder.avatarSize, PhotoViewHolder.spacing);
            }
            // A highlighted item whose appearance color is -1 gets the theme's default background
            // instead of the color set above.
            if (activity.isItemVisible()) {
                DescriptorId descriptorId = conversationItem.descriptorId;
                if (activity.isHighlighted(descriptorId) && activity.getAppearance().getColor() == -1) {
                    this.textBackground.setColor(Theme.defaultBackground);
                }
            }
            // When the activity cannot close, the start margin is recomputed. It is
            // contentMarginStart alone, or in ephemeral mode contentMarginStart plus inset and
            // rowHeight, for example 12 + 8 + 40 = 60. This replaces the margin the constructor
            // set.
            if (!activity.canClose()) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) this.textView.getLayoutParams();
                int marginStart = Theme.contentMarginStart;
                if (activity.isEphemeral()) {
                    marginParams.setMarginStart(marginStart + PhotoViewHolder.inset + PhotoViewHolder.rowHeight);
                } else {
                    marginParams.setMarginStart(marginStart);
                }

                this.textView.setLayoutParams(marginParams);
            }
        }

    }

    @Override
    public final void unbind() {
        super.unbind();
        textView.setText(null);
        linkImageView.setImage(null, null);
        replyImageView.setImage(null, null);
        // Stops the timer started in bind and nulls it, so the next bind of an ephemeral item in
        // state 4 can start a fresh one.
        if (previewAnimator != null) {
            previewAnimator.cancel();
            previewAnimator = null;
        }
        if (linkPreview != null) {
            // The old preview's listener is cleared before the preview is dropped, and the next
            // bind builds a new preview for its item.
            linkPreview.listener = null;
            linkPreview = null;
        }
    }
}
