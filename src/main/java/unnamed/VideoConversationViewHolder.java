/*
 * Binds a peer's video message to a row, with the constructor finding and styling the thumbnail,
 * duration pill, bottom gradient with progress bar, reply previews and ephemeral indicator, sized
 * by Theme's width and height ratios. bind shows download progress while the video is unavailable
 * and the duration once it is. It also adds a reply preview chosen by the replied item's type, and
 * for ephemeral items shows the countdown view and may start a timer. unbind clears both images
 * and cancels that timer, so the timer field is state shared between bind and unbind.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.utils.EphemeralView;
import org.evroren.twinme.utils.RoundedImageView;

public final class VideoConversationViewHolder extends PeerItemViewHolder {
    /**
     * Black at alpha 127 of 255, about half transparent, drawn behind the duration text.
     */
    public static final int BACKGROUND_COLOR =  Color.argb(127, 0, 0, 0);

    public final RoundedImageView avatarView;
    public final TextView durationText;
    public final EphemeralView ephemeralView;
    public final TextView progressText;
    public final View durationView;
    public final View bottomView;
    public final ProgressBar progressBar;

    public ItemCountDownTimer timer;

    public final View replyView;
    public final GradientDrawable replyBackground;
    public final TextView replyText;
    public final View replyImageContentView;
    public final GradientDrawable replyImageBackground;
    public final RoundedImageView replyImageView;
    public final GradientDrawable bottomGradient;

    public VideoConversationViewHolder(ConversationItemBase conversationItemBase, View outerView, boolean isClickable, boolean isLongClickable) {
        super(conversationItemBase, outerView, R.id.base_item_activity_peer_video_item_layout_container, R.id.base_item_activity_peer_video_item_avatar, R.id.base_item_activity_peer_video_item_overlay_view, R.id.base_item_activity_peer_video_item_annotation_view, R.id.base_item_activity_peer_video_item_selected_view, R.id.base_item_activity_peer_video_item_selected_image_view);
        ViewGroup.MarginLayoutParams layoutParams;
        this.avatarView = outerView.findViewById(R.id.base_item_activity_peer_video_item_image_view);
        this.avatarView.setClickable(false);
        layoutParams = (ViewGroup.MarginLayoutParams) this.avatarView.getLayoutParams();
        // When the item can close, the margin start adds the selected margin and the avatar size
        // to the item margin. bind later resets this margin whenever the activity cannot close.
        if (conversationItemBase.canClose()) {
            layoutParams.setMarginStart(Theme.selectedMarginStart + Theme.itemMarginStart + ConversationItemBase.AVATAR_SIZE);
        } else {
            layoutParams.setMarginStart(Theme.itemMarginStart);
        }
        this.avatarView.setLayoutParams(layoutParams);

        this.durationView = outerView.findViewById(R.id.base_item_activity_peer_video_item_duration_view);
        // A height of 36 times heightRatio with a corner radius of half that gives round ends; at
        // a ratio of 1.5 that is height 54 and radius 27.
        this.durationView.getLayoutParams().height = (int) (Theme.heightRatio * 36);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(BACKGROUND_COLOR);
        gradientDrawable.setCornerRadius((int) (0.5 * (Theme.heightRatio * 36)));
        this.durationView.setBackground(gradientDrawable);

        layoutParams = (ViewGroup.MarginLayoutParams) this.durationView.getLayoutParams();
        layoutParams.leftMargin = ((int) (Theme.heightRatio * 18));
        layoutParams.bottomMargin = ((int) (Theme.heightRatio * 16));

        this.durationText = outerView.findViewById(R.id.base_item_activity_peer_video_item_duration_text_view);
        this.durationText.setTextColor(Color.WHITE);
        Theme.setFont(this.durationText, Theme.captionFont);

        layoutParams = (ViewGroup.MarginLayoutParams) this.durationText.getLayoutParams();
        layoutParams.leftMargin = ((int) (Theme.widthRatio * 12));
        layoutParams.rightMargin = ((int) (Theme.widthRatio * 12));

        this.bottomView = outerView.findViewById(R.id.base_item_activity_peer_video_item_bottom_view);
        this.bottomView.getLayoutParams().height = ((int) (Theme.heightRatio * 60));

        // The gradient runs from Theme's start color to its end color, and each bind sets its
        // corner radii so only the bottom corners are round.
        this.bottomGradient = new GradientDrawable();
        bottomGradient.mutate();
        bottomGradient.setColors(new int[] {Theme.gradientStartColor, Theme.gradientEndColor});
        bottomGradient.setShape(GradientDrawable.RECTANGLE);
        this.bottomView.setBackground(bottomGradient);

        this.progressBar = outerView.findViewById(R.id.base_item_activity_peer_video_item_progress_bar);
        this.progressBar.setProgressTintList(ColorStateList.valueOf(Theme.mainColor));
        this.progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        this.progressText = outerView.findViewById(R.id.base_item_activity_peer_video_item_progress_text);
        Theme.setFont(this.progressText, Theme.progressFont);
        this.progressText.setTextColor(Color.WHITE);
        this.replyText = outerView.findViewById(R.id.base_item_activity_peer_video_item_reply_text);

        // Reply text padding uses the X value on left and right and the Y value on top and bottom.
        int _h = PhotoViewHolder.replyTextPaddingY;
        int _w = PhotoViewHolder.replyTextPaddingX;
        this.replyText.setPadding(_w, _h, _w, _h);

        this.replyText.setTypeface(activity.getTextStyle().typeface);
        this.replyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getTextStyle().size);
        this.replyText.setTextColor(Theme.replyTextColor);
        this.replyText.setMaxLines(3);
        this.replyText.setEllipsize(TextUtils.TruncateAt.END);
        this.replyView = outerView.findViewById(R.id.base_item_activity_peer_video_item_reply_view);
        // The two reply click listeners differ only in their byte: 0 here on the text reply view,
        // 1 on the image reply view.
        this.replyView.setOnClickListener(new ReplyClickListener(this, (byte) 0));
        this.replyBackground = new GradientDrawable();
        this.replyBackground.mutate();
        DrawableUtils.applyBackground(this.replyBackground, Theme.replyBackgroundColor, 0, this.replyView, this.replyBackground);
        this.replyImageView = outerView.findViewById(R.id.base_item_activity_peer_video_item_reply_image_view);
        ViewGroup.LayoutParams layoutParams2 = this.replyImageView.getLayoutParams();
        // The reply thumbnail's width comes from photoWidthTablet and its height from photoWidth.
        layoutParams2.width = PhotoViewHolder.photoWidthTablet;
        layoutParams2.height = PhotoViewHolder.photoWidth;
        View replyContainerImageView = outerView.findViewById(R.id.base_item_activity_peer_video_item_reply_container_image_view);

        int _padding = PhotoViewHolder.iconPaddingTablet;
        int _padding2 = PhotoViewHolder.iconPadding;
        // Tablet icon padding goes on left and right, plain icon padding on top and bottom.
        replyContainerImageView.setPadding(_padding, _padding2, _padding, _padding2);

        this.replyImageContentView = outerView.findViewById(R.id.base_item_activity_peer_video_item_reply_image_content_view);

        this.replyImageContentView.setOnClickListener(new ReplyClickListener(this, (byte) 1));
        this.replyImageBackground = new GradientDrawable();
        this.replyImageBackground.mutate();

        DrawableUtils.applyBackground(this.replyImageBackground, Theme.replyBackgroundColor, 0, this.replyImageContentView, this.replyImageBackground);

        this.ephemeralView = outerView.findViewById(R.id.base_item_activity_peer_video_item_ephemeral_view);
        this.ephemeralView.setColor(Color.WHITE);
        // The ephemeral view is 28 units high with 4-unit margins on every side, each scaled by
        // the matching ratio.
        this.ephemeralView.getLayoutParams().height = (int) (28 * Theme.heightRatio);
        layoutParams = (ViewGroup.MarginLayoutParams) this.ephemeralView.getLayoutParams();
        layoutParams.leftMargin = (int) (4 * Theme.widthRatio);
        layoutParams.rightMargin = (int) (4 * Theme.widthRatio);
        layoutParams.bottomMargin = (int) (4 * Theme.heightRatio);
        layoutParams.topMargin = (int) (4 * Theme.heightRatio);
        layoutParams.setMarginStart((int) (4 * Theme.widthRatio));
        layoutParams.setMarginEnd((int) (4 * Theme.widthRatio));

        // Taps on the thumbnail are wired only for clickable rows. Long presses, when enabled, go
        // to the thumbnail, reply text and reply image with bytes 0, 1 and 2.
        if (isClickable) {
            this.avatarView.setOnClickListener(new ActionClickListener4(this, conversationItemBase, (byte) 6));
        }

        if (isLongClickable) {
            this.avatarView.setOnLongClickListener(new ItemLongClickListener(this, conversationItemBase, (byte) 0));
            this.replyView.setOnLongClickListener(new ItemLongClickListener(this, conversationItemBase, (byte) 1));
            this.replyImageContentView.setOnLongClickListener(new ItemLongClickListener(this, conversationItemBase, (byte) 2));
        }
    }

    @Override
    public final List getTouchViews() {
        // Only the thumbnail and the container are reported as touch views.
        TouchViewList views = new TouchViewList();
        views.add(this.avatarView);
        views.add(this.containerView);
        return views;
    }

    @Override
    public final void bind(ConversationItem conversationItem) {
        // Items of any other type are ignored entirely, including the base binding.
        if (conversationItem instanceof PeerVideoItem) {
            super.bind(conversationItem);

            PeerVideoItem videoItem = (PeerVideoItem) conversationItem;
            VideoDescriptor videoDescriptor = videoItem.videoDescriptor;

            bindPhoto(this.avatarView, videoDescriptor);
            this.durationText.setText(ClipboardHelper.formatDuration(((int) videoDescriptor.duration), "mm:ss"));

            // Two radii arrays are fetched. In the bottom one the first four values, which
            // GradientDrawable reads as the top-left and top-right corner pairs, are zeroed so the
            // gradient's top edge is square.
            float[] radii = this.getCornerRadii();
            float[] radiiBottom = this.getCornerRadii();
            radiiBottom[0] = 0.0f;
            radiiBottom[1] = 0.0f;
            radiiBottom[2] = 0.0f;
            radiiBottom[3] = 0.0f;

            this.bottomGradient.setCornerRadii(radiiBottom);
            // An unavailable video shows the bottom strip with progress in place of its duration.
            if (!videoItem.videoDescriptor.isAvailable()) {
                this.bottomView.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressText.setVisibility(View.VISIBLE);
                this.durationText.setVisibility(View.GONE);
                this.ephemeralView.setVisibility(View.GONE);

                // Multiplying by 100 as a long before dividing avoids int overflow and early
                // truncation: 750,000 of 3,000,000 bytes gives 75,000,000 / 3,000,000 = 25, shown
                // as "25%".
                int progress = (int) ((videoDescriptor.bytesWritten * 100L) / videoDescriptor.length);
                this.progressBar.setProgress(progress);
                this.progressText.setText(progress + "%");
            } else {
                this.bottomView.setVisibility(View.GONE);
                this.durationView.setVisibility(View.VISIBLE);
                this.durationText.setVisibility(View.VISIBLE);
            }

            // Every reply view is hidden first so a recycled holder does not keep the previous
            // item's reply. Only the branch for the replied item's type then shows its own views.
            this.replyBackground.setCornerRadii(radii);
            this.replyImageBackground.setCornerRadii(radii);
            this.replyView.setVisibility(View.GONE);
            this.replyText.setVisibility(View.GONE);
            this.replyImageContentView.setVisibility(View.GONE);
            this.replyImageView.setVisibility(View.GONE);

            CacheEntry cacheEntry = conversationItem.replyTo;
            if (cacheEntry != null) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.avatarView.getLayoutParams();

                // Ordinals 7 and 1 show text from the named file or object descriptor, 5 shows a
                // fixed audio label, and 4 and 6 show a thumbnail of the image or video. Any other
                // ordinal shows no reply. Each shown case adds a rule placing the thumbnail below
                // the reply.
                int ordinal = conversationItem.replyTo.getType().ordinal();
                switch (ordinal) {
                    case 7: {
                        this.replyView.setVisibility(View.VISIBLE);
                        this.replyText.setVisibility(View.VISIBLE);
                        layoutParams2.addRule(RelativeLayout.BELOW, R.id.base_item_activity_peer_video_item_reply_text);
                        NamedFileDescriptor fileDescriptor = (NamedFileDescriptor) conversationItem.replyTo;
                        this.replyText.setText(fileDescriptor.name);
                        break;
                    }
                    case 4: {
                        this.replyImageContentView.setVisibility(View.VISIBLE);
                        this.replyImageView.setVisibility(View.VISIBLE);
                        layoutParams2.addRule(RelativeLayout.BELOW, R.id.base_item_activity_peer_video_item_reply_container_image_view);
                        PhotoViewHolder.fitImage(this.replyImageView, (ImageMedia) cacheEntry);
                        break;
                    }
                    case 6: {
                        this.replyImageContentView.setVisibility(View.VISIBLE);
                        this.replyImageView.setVisibility(View.VISIBLE);
                        layoutParams2.addRule(RelativeLayout.BELOW, R.id.base_item_activity_peer_video_item_reply_container_image_view);
                        PhotoViewHolder.fitImage(this.replyImageView, (VideoDescriptor) cacheEntry);
                        break;
                    }
                    case 5: {
                        this.replyView.setVisibility(View.VISIBLE);
                        this.replyText.setVisibility(View.VISIBLE);
                        layoutParams2.addRule(RelativeLayout.BELOW, R.id.base_item_activity_peer_video_item_reply_text);
                        this.replyText.setText(this.activity.getString(R.string.conversation_view_audio_message));
                        break;
                    }
                    case 1: {
                        this.replyView.setVisibility(View.VISIBLE);
                        this.replyText.setVisibility(View.VISIBLE);
                        layoutParams2.addRule(RelativeLayout.BELOW, R.id.base_item_activity_peer_video_item_reply_text);
                        ObjectDescriptor objectDescriptor = (ObjectDescriptor) cacheEntry;
                        this.replyText.setText(objectDescriptor.description);
                        break;
                    }
                }
            }

            // An available ephemeral video swaps the duration pill for the ephemeral indicator on
            // the bottom strip.
            if (conversationItem.isEphemeral() && videoItem.videoDescriptor.isAvailable()) {
                this.bottomView.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.GONE);
                this.progressText.setVisibility(View.GONE);
                this.ephemeralView.setVisibility(View.VISIBLE);
                this.durationView.setVisibility(View.GONE);
                // A new timer starts only when none exists and the item's state is 4, running for
                // the item's expire timeout. In every other case, including when a timer already
                // exists, the indicator is set to full progress.
                if (this.timer == null && this.item.state == 4) {
                    this.timer = new ItemCountDownTimer(this, this.item.expireTimeout, (byte) 11);
                    this.timer.start();
                } else {
                    this.ephemeralView.setProgress(1.0f);
                }
            }

            // When the activity cannot close, the margin start is reset. An ephemeral activity
            // gets the item margin plus inset and row height, any other the item margin alone.
            if (!this.activity.canClose()) {
                ViewGroup.MarginLayoutParams layoutParms = (ViewGroup.MarginLayoutParams) this.avatarView.getLayoutParams();
                int offet = Theme.itemMarginStart;

                if (this.activity.isEphemeral()) {
                    layoutParms.setMarginStart(offet + PhotoViewHolder.inset + PhotoViewHolder.rowHeight);
                } else {
                    layoutParms.setMarginStart(offet);
                }

                this.avatarView.setLayoutParams(layoutParms);
            }
        }
    }

    @Override
    public final void unbind() {
        // Clearing both images and cancelling the timer readies the holder for reuse, and nulling
        // the field lets the next bind start a fresh timer.
        super.unbind();
        this.avatarView.setImage(null, null);
        this.replyImageView.setImage(null, null);
        CountDownTimer countDownTimer = this.timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.timer = null;
        }
    }
}
