/*
 * Shows one link message in the conversation list: a preview block with title and image, the
 * message text with detected links, an optional quote of the message being replied to, and a
 * countdown overlay for deletion. The constructor finds the views once, fixes paddings, fonts and
 * backgrounds, and attaches click and long-click listeners. bind fills the views from a LinkItem
 * each time the row is shown and keeps the LinkPreviewHolder across binds. reset drops that
 * preview and clears the delete state so the holder can be reused. onContentBound starts the
 * deletion animation at most once between resets.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.baseItemActivity.DeleteProgressView;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.utils.RoundedImageView;

public final class LinkItemViewHolder extends MessageViewHolder {

    public final TextView textView;
    public final TextView titleView;
    public final View previewView;
    public final RoundedImageView previewImageView;
    public final GradientDrawable textBackground;
    public final GradientDrawable previewBackground;

    public final TextView replyTextView;
    public final RoundedImageView replyImageView;
    public final View replyView;
    public final View replyImageContainer;
    public final View replyImageContentView;
    public final GradientDrawable replyImageBackground;
    public final GradientDrawable replyBackground;

    public final DeleteProgressView deleteProgressView;

    /**
     * Built on the first bind after construction or reset, then reused by later binds until reset
     * clears it.
     */
    public LinkPreviewHolder linkPreview;
    public boolean isLoading = false;
    // Set once the delete countdown runs, until reset.
    public boolean bound;

    public LinkItemViewHolder(ConversationActivity conversation, View view) {
        // The base class receives the ids of the shared container, state, overlay, annotation,
        // selection and error views in this layout.
        super(conversation,
                view,
                R.id.base_item_activity_link_item_layout_container,
                R.id.base_item_activity_link_item_state_view,
                R.id.base_item_activity_link_item_state_avatar_view,
                R.id.base_item_activity_link_item_overlay_view,
                R.id.base_item_activity_link_item_annotation_view,
                R.id.base_item_activity_link_item_selected_view,
                R.id.base_item_activity_link_item_selected_image_view,
                R.id.base_item_activity_link_error_image_view);
        this.previewView = view.findViewById(R.id.base_item_activity_link_item_preview_view);
        // Starts hidden. bind shows it only when the preview has a title or an image.
        this.previewView.setVisibility(View.GONE);

        this.previewView.setOnClickListener(new ClickDispatcher(this, conversation, (byte) 22));

        // The long-click listeners on the preview, reply text, reply image and message text get
        // codes 0, 1, 2 and 3 in that order. The two reply click listeners get 0 and 1.
        this.previewView.setOnLongClickListener(new ItemLongClickListener(this, conversation, (byte) 0));

        ((ViewGroup.MarginLayoutParams) this.previewView.getLayoutParams()).bottomMargin = PhotoViewHolder.gutter;

        this.previewBackground = new GradientDrawable();
        GradientDrawable previewBg = this.previewBackground;
        // mutate gives this drawable its own state, so later color and radius changes in bind
        // affect this row only.
        previewBg.mutate();
        DrawableUtils.applyBackground(previewBg, Theme.previewBorderColor, 0, this.previewView, previewBg);

        this.titleView = view.findViewById(R.id.base_item_activity_link_item_link_title_textview);
        this.titleView.setPadding(PhotoViewHolder.avatarSize, PhotoViewHolder.spacing, PhotoViewHolder.avatarSize, PhotoViewHolder.spacing);
        Theme.applyTextColor(this.titleView, Theme.linkColor);
        this.titleView.setTextColor(Theme.linkTitleColor);
        this.titleView.setMaxLines(2);
        this.previewImageView = view.findViewById(R.id.base_item_activity_link_item_link_image);
        this.textView = view.findViewById(R.id.base_item_activity_link_item_text);
        this.textView.setPadding(PhotoViewHolder.avatarSize, PhotoViewHolder.spacing, PhotoViewHolder.avatarSize, PhotoViewHolder.spacing);

        // The text style is read again on every bind, so a style change also reaches reused rows.
        this.textView.setTypeface(this.listener.getTextStyle().typeface);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.listener.getTextStyle().size);

        this.textView.setMaxWidth(PhotoViewHolder.maxWidthWide);
        this.textView.setOnClickListener(new ItemClickListener(this, (byte) 1));


        // Only a default color and a rectangle shape are set here. bind sets the radii, fill and
        // stroke from the current appearance.
        this.textBackground = new GradientDrawable();
        GradientDrawable textBg = this.textBackground;
        textBg.mutate();
        textBg.setColor(Theme.defaultColor);
        textBg.setShape(GradientDrawable.RECTANGLE);
        this.textView.setBackground(this.textBackground);

        this.replyTextView = view.findViewById(R.id.base_item_activity_link_item_reply_text);
        this.replyTextView.setPadding(PhotoViewHolder.avatarSize, PhotoViewHolder.spacing, PhotoViewHolder.avatarSize, PhotoViewHolder.spacing);
        this.replyTextView.setTypeface(this.listener.getTextStyle().typeface);
        this.replyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.listener.getTextStyle().size);
        this.replyTextView.setTextColor(Theme.replyTextColor);
        this.replyTextView.setMaxLines(3);
        this.replyTextView.setEllipsize(TextUtils.TruncateAt.END);

        this.replyView = view.findViewById(R.id.base_item_activity_link_item_reply_view);
        this.replyView.setOnClickListener(new ReplyClickListener(this, (byte) 0));

        this.replyView.setOnLongClickListener(new ItemLongClickListener(this, conversation, (byte) 1));


        this.replyBackground = new GradientDrawable();
        GradientDrawable replyBg = this.replyBackground;
        replyBg.mutate();
        DrawableUtils.applyBackground(replyBg, Theme.replyBorderColor, 0, this.replyView, replyBg);

        this.replyImageView = view.findViewById(R.id.base_item_activity_link_item_reply_image_view);
        ViewGroup.LayoutParams layoutParams = this.replyImageView.getLayoutParams();
        // The reply thumbnail starts photoWidthTablet wide and photoWidth high before bind passes
        // it to fitImage.
        layoutParams.width = PhotoViewHolder.photoWidthTablet;
        layoutParams.height = PhotoViewHolder.photoWidth;

        this.replyImageContainer = view.findViewById(R.id.base_item_activity_link_item_reply_container_image_view);
        this.replyImageContainer.setPadding(PhotoViewHolder.iconPaddingTablet, PhotoViewHolder.iconPadding, PhotoViewHolder.iconPaddingTablet, PhotoViewHolder.iconPadding);

        this.replyImageContentView = view.findViewById(R.id.base_item_activity_link_item_reply_image_content_view);
        this.replyImageContentView.setOnClickListener(new ReplyClickListener(this, (byte) 1));

        this.replyImageContentView.setOnLongClickListener(new ItemLongClickListener(this, conversation, (byte) 2));


        this.replyImageBackground = new GradientDrawable();
        GradientDrawable bg = this.replyImageBackground;
        bg.mutate();
        DrawableUtils.applyBackground(bg, Theme.replyBorderColor, 0, this.replyImageContentView, bg);

        this.deleteProgressView = view.findViewById(R.id.base_item_activity_link_item_delete_view);

        this.textView.setOnLongClickListener(new ItemLongClickListener(this, conversation, (byte) 3));

        // The text needs a movement method for its link spans to receive touches. This one is also
        // given the holder and the conversation.
        this.textView.setMovementMethod(new ConversationLinkMovementMethod(this, conversation));
    }

    @Override
    public final List getTouchViews() {
        TouchViewList views = new TouchViewList();
        views.add(this.touchTarget);
        return views;
    }

    @Override
    public final void bind(final ConversationItem conversationItem) {
        // Items of other types return before super.bind, which leaves the row exactly as it was.
        if (!(conversationItem instanceof LinkItem)) {
            return;
        }

        super.bind(conversationItem);

        final LinkItem linkItem = (LinkItem) conversationItem;
        final ObjectDescriptor link = linkItem.link;

        // A new preview is made only when none is held, and it is handed to the listener's
        // bindView.
        if (this.linkPreview == null) {
            LinkPreviewHolder preview = new LinkPreviewHolder(this.listener, linkItem, link);
            this.linkPreview = preview;
            this.listener.bindView(preview);
        }
        String previewTitle = this.linkPreview.title;
        // An empty or missing title clears the title text. The preview is hidden only if there is
        // no image either.
        if (previewTitle != null && !previewTitle.isEmpty()) {
            this.titleView.setText(previewTitle);
        } else {
            this.titleView.setText(null);
        }

        // This is 11 dp converted with the system density. The same value rounds the preview
        // background and the image corners.
        final float cornerRadius = 11 * Resources.getSystem().getDisplayMetrics().density;
        final float[] radii = new float[]{cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        this.previewBackground.setCornerRadii(radii);

        if (this.linkPreview.bitmap != null) {
            this.previewImageView.setVisibility(View.VISIBLE);
            final Bitmap bitmap = this.linkPreview.bitmap;
            final int bitmapHeight;
            final int bitmapWidth;
            // Wide or square bitmaps take the fixed width maxDialogWidthTablet and scale the
            // height. Tall bitmaps take the fixed height maxImageHeight and scale the width. A
            // 1200x600 bitmap therefore ends up half as high as the fixed width. Multiplying
            // before dividing keeps the integer result from losing precision early.
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                bitmapWidth = PhotoViewHolder.maxDialogWidthTablet;
                bitmapHeight = bitmap.getHeight() * bitmapWidth / bitmap.getWidth();
            } else {
                bitmapHeight = PhotoViewHolder.maxImageHeight;
                bitmapWidth = bitmap.getWidth() * bitmapHeight / bitmap.getHeight();
            }
            ViewGroup.LayoutParams previewParams = this.previewView.getLayoutParams();
            previewParams.width = bitmapWidth;
            this.previewView.setLayoutParams(previewParams);

            ViewGroup.LayoutParams imageParams = this.previewImageView.getLayoutParams();
            imageParams.width = bitmapWidth;
            imageParams.height = bitmapHeight;
            this.previewImageView.setLayoutParams(imageParams);

            // Only the first four of the eight radii are nonzero, so just one side of the image is
            // rounded.
            float[] cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
            this.previewImageView.setImage(this.linkPreview.bitmap, cornerRadii);
        } else {
            // Without an image, the preview keeps the same fixed width a wide image would get.
            this.previewImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = this.previewView.getLayoutParams();
            layoutParams.width = PhotoViewHolder.maxDialogWidthTablet;
            this.previewView.setLayoutParams(layoutParams);
        }

        if ((previewTitle != null && !previewTitle.isEmpty()) || this.linkPreview.bitmap != null) {
            this.previewView.setVisibility(View.VISIBLE);
        } else {
            this.previewView.setVisibility(View.GONE);
        }

        this.textView.setTypeface(this.listener.getTextStyle().typeface);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.listener.getTextStyle().size);
        this.textView.setText(ClipboardHelper.prepare(0, linkItem.content));

        try {
            // The mask call removes URLSpans already in the text before adding its own. It must
            // therefore run before the ClipboardHelper.URL_PATTERN call, which only adds spans on
            // top.
            Linkify.addLinks(this.textView, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);
            Linkify.addLinks(this.textView, ClipboardHelper.URL_PATTERN, null, null, null);
        } catch (final Exception ex) {
            // Text whose links cannot be detected stays plain.
        }

        // Links are drawn black, while the rest of the text takes the appearance color.
        this.textView.setLinkTextColor(Color.BLACK);
        this.textView.setTextColor(this.listener.getAppearance().textColor());
        float[] cornerRadii = getCornerRadii();
        this.textBackground.setCornerRadii(cornerRadii);
        this.textBackground.setColor(this.listener.getAppearance().backgroundColor());
        // A zero stroke color means no stroke is set. Otherwise the border is 2 px wide.
        if (this.listener.getAppearance().strokeColor() != 0) {
            this.textBackground.setStroke(2, this.listener.getAppearance().strokeColor());
        }

        // The reply backgrounds reuse the text bubble's radii array, so all three share one corner
        // shape.
        this.replyBackground.setCornerRadii(cornerRadii);
        this.replyImageBackground.setCornerRadii(cornerRadii);

        // Every reply view is hidden first, so only the branch matching the reply's type shows
        // one. Types with no case here leave the quote hidden.
        this.replyView.setVisibility(View.GONE);
        this.replyTextView.setVisibility(View.GONE);

        this.replyImageContentView.setVisibility(View.GONE);
        this.replyImageView.setVisibility(View.GONE);

        final CacheEntry entry = conversationItem.replyDescriptor;

        if (entry != null) {

            // The message text is placed below whichever reply block the switch makes visible.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.textView.getLayoutParams();

            switch (entry.getType()) {

                case IMAGE_DESCRIPTOR:
                    this.replyImageContentView.setVisibility(View.VISIBLE);
                    this.replyImageView.setVisibility(View.VISIBLE);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.base_item_activity_link_item_reply_container_image_view);
                    // The type reported by getType decides the cast, so each case relies on the
                    // entry being the matching class.
                    PhotoViewHolder.fitImage(this.replyImageView, (ImageMedia) entry);
                    break;

                case VIDEO_DESCRIPTOR:
                    this.replyImageContentView.setVisibility(View.VISIBLE);
                    this.replyImageView.setVisibility(View.VISIBLE);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.base_item_activity_link_item_reply_container_image_view);
                    PhotoViewHolder.fitImage(this.replyImageView, (VideoDescriptor) entry);
                    break;

                case OBJECT_DESCRIPTOR:
                    this.replyView.setVisibility(View.VISIBLE);
                    this.replyTextView.setVisibility(View.VISIBLE);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.base_item_activity_link_item_reply_text);
                    final ObjectDescriptor objectEntry = (ObjectDescriptor) entry;
                    this.replyTextView.setText(objectEntry.description);
                    break;

                case NAMED_FILE_DESCRIPTOR:
                    this.replyView.setVisibility(View.VISIBLE);
                    this.replyTextView.setVisibility(View.VISIBLE);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.base_item_activity_link_item_reply_text);
                    NamedFileDescriptor namedFile = (NamedFileDescriptor) entry;
                    this.replyTextView.setText(namedFile.name);
                    break;

                case AUDIO_DESCRIPTOR:
                    this.replyView.setVisibility(View.VISIBLE);
                    this.replyTextView.setVisibility(View.VISIBLE);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.base_item_activity_link_item_reply_text);
                    // Audio replies show a fixed label instead of any content from the entry.
                    this.replyTextView.setText(this.listener.getString(R.string.conversation_view_audio_message));
                    break;
            }

            final RelativeLayout.LayoutParams layoutParams1;
            // The visible reply block is moved below the preview view, so the vertical order
            // becomes preview, reply, text. When no reply image is visible, the reply text's
            // params are the ones moved.
            if (this.replyImageView.getVisibility() == View.VISIBLE) {
                layoutParams1 = (RelativeLayout.LayoutParams) this.replyImageContainer.getLayoutParams();
            } else {
                layoutParams1 = (RelativeLayout.LayoutParams) this.replyTextView.getLayoutParams();
            }
            // BELOW is removed before being added again, so the preview view is the only anchor.
            layoutParams1.removeRule(RelativeLayout.BELOW);
            layoutParams1.addRule(RelativeLayout.BELOW, R.id.base_item_activity_link_item_preview_view);
        }
    }

    @Override
    public final void reset() {

        // The preview's listener is cleared before the reference is dropped, and the next bind
        // builds a fresh preview for the new item.
        super.reset();
        if (this.linkPreview != null) {
            this.linkPreview.listener = null;
            this.linkPreview = null;
        }
        this.textView.setText(null);
        // Clearing the reply image drops its bitmap from the recycled row.
        this.replyImageView.setImage(null, null);
        this.deleteProgressView.setVisibility(View.GONE);
        this.deleteProgressView.setOnDeleteProgressListener(null);
        // Resetting the flag lets onContentBound start the countdown again for the next item.
        this.bound = false;
    }

    @Override
    public final void onContentBound() {
        // Repeat calls before a reset do nothing, so the animation is not restarted.
        if (bound) return;

        bound = true;
        this.deleteProgressView.setVisibility(View.VISIBLE);

        // The overlay takes the message text's current laid-out size and corner radii, so it
        // covers the text bubble.
        ViewGroup.MarginLayoutParams viewLayoutParams = (ViewGroup.MarginLayoutParams) this.deleteProgressView.getLayoutParams();
        viewLayoutParams.width = this.textView.getWidth();
        viewLayoutParams.height = this.textView.getHeight();
        this.deleteProgressView.setCornerRadii(getCornerRadii());
        // Progress callbacks go to a ListDecorator built with code 23.
        this.deleteProgressView.setOnDeleteProgressListener(new ListDecorator(this, (byte) 23));
        float startProgress = 0;
        int durationMs = 5000;
        // A full countdown lasts 5000 ms from zero. A partly elapsed delete resumes where it was:
        // deletePercent 40 starts at 0.4 and runs 5000 - 40 * 5000 / 100 = 3000 ms. The double
        // result is truncated to an int.
        if (item.deletePercent > 0) {
            startProgress = item.deletePercent / 100f;
            durationMs = (int) (5000.0 - item.deletePercent * 5000f / 100.0);
        }
        this.deleteProgressView.animateProgress(startProgress, durationMs);
    }
}
