/*
 * A conversation row holder for a call record from the peer. It lays out the bubble container,
 * avatar, call-type and duration text, and a call-again button once in the constructor. onBind
 * then restyles the bubble from the activity's current appearance and fills in the text for each
 * PeerCallItem. The owning activity, inherited from PeerItemViewHolder, supplies the appearance
 * colours, select-mode state, selection checks and avatar loading.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.utils.AvatarView;

public final class PeerCallViewHolder extends PeerItemViewHolder {
    public static final int avatarSize;
    public static final int iconHeight;
    public static final int iconWidth;
    public static final int horizontalMargin;

    static {
        // Sizes scale with the screen ratios and are truncated to pixels. With ratios of 1.0 the
        // avatar is 42 px, the icon 30 by 30 px and the margin 22 px.
        avatarSize = (int) (42.0f * Theme.heightRatio);
        iconHeight = (int) (30.0f * Theme.heightRatio);
        iconWidth = (int) (30.0f * Theme.widthRatio);
        horizontalMargin = (int) (22.0f * Theme.widthRatio);
    }

    /**
     * Bubble view whose background is the GradientDrawable below.
     */
    @NonNull
    public final View container;

    /**
     * A fresh drawable for each holder, so setting corners or colour on one row does not change
     * others.
     */
    @NonNull
    public final GradientDrawable background;

    public final TextView typeView;

    public final TextView durationView;

    public final AvatarView avatarView;

    public boolean isVideo;

    /**
     * When initAvatarView is true the bubble gets a tap listener, and when initializeTime is true
     * it gets a long-press listener.
     */
    public PeerCallViewHolder(@NonNull ConversationItemBase conversationItem, @NonNull View view, boolean initAvatarView, boolean initializeTime) {

        super(conversationItem, view, R.id.base_item_activity_peer_call_item_container, R.id.base_item_activity_peer_call_item_avatar, R.id.base_item_activity_peer_call_item_overlay_view, View.NO_ID, R.id.base_item_activity_peer_call_item_selected_view, R.id.base_item_activity_peer_call_item_selected_image_view);

        container = view.findViewById(R.id.base_item_activity_peer_call_item_view);
        // Horizontal padding uses dividerWidthTablet and vertical padding uses dividerWidth.
        container.setPadding(PhotoViewHolder.dividerWidthTablet, PhotoViewHolder.dividerWidth, PhotoViewHolder.dividerWidthTablet, PhotoViewHolder.dividerWidth);
        background = new GradientDrawable();
        background.mutate();
        DrawableUtils.applyBackground(background,
                Theme.itemBackgroundColor, 0, container, background);
        container.setClickable(false);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();

        // When the peer avatar is shown, the bubble starts past it: avatarMargin, plus
        // itemMarginStart, plus AVATAR_SIZE.
        if (conversationItem.showsPeerAvatar()) {
            layoutParams.setMarginStart(Theme.avatarMargin + Theme.itemMarginStart + ConversationItemBase.AVATAR_SIZE);
        } else {
            layoutParams.setMarginStart(Theme.itemMarginStart);
        }

        container.setLayoutParams(layoutParams);

        typeView = view.findViewById(R.id.base_item_activity_peer_call_item_type_call_view);
        Theme.applyFont(typeView, Theme.itemTitleFont);
        typeView.setTextColor(activity.getAppearance().getPeerMessageTextColor());

        durationView = view.findViewById(R.id.base_item_activity_peer_call_item_call_duration_view);
        Theme.applyFont(durationView, Theme.itemDetailFont);
        durationView.setTextColor(activity.getAppearance().getPeerMessageTextColor());

        avatarView = view.findViewById(R.id.base_item_activity_peer_call_item_avatar_image_view);
        avatarView.getLayoutParams().height = avatarSize;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();
        // Both layout directions set the end margin. RTL also sets the left margin, and LTR the
        // right margin.
        if (ClipboardHelper.isLayoutRtl()) {
            lp.leftMargin = horizontalMargin;
            lp.setMarginEnd(horizontalMargin);
        } else {
            lp.rightMargin = horizontalMargin;
            lp.setMarginEnd(horizontalMargin);
        }

        TextView callText = view.findViewById(R.id.base_item_activity_peer_call_item_call_again_title_view);
        Theme.applyFont(callText, Theme.itemTitleFont);
        callText.setTextColor(activity.getAppearance().getPeerMessageTextColor());
        ((ViewGroup.MarginLayoutParams) callText.getLayoutParams()).rightMargin = horizontalMargin;

        ImageView callImageView = view.findViewById(R.id.base_item_activity_peer_call_item_call_again_view);
        ViewGroup.LayoutParams params = callImageView.getLayoutParams();
        params.width = iconWidth;
        params.height = iconHeight;
        callImageView.setColorFilter(activity.getAppearance().getPeerMessageTextColor());

        // In select mode the constructor returns here, so neither the tap listener nor the
        // long-press listener below is attached, even when initializeTime is true.
        if (initAvatarView) {
            if (activity.isSelectMode()) {
                return;
            }
            container.setOnClickListener(new ActionClickListener4(this, conversationItem, (byte) 1));
        }

        if (initializeTime) {
            container.setOnLongClickListener(new ContextMenuLongClickListener(this, conversationItem, (byte) 7));
        }
    }

    /**
     * Gives the bubble container and the inherited containerView as a fixed-size list.
     */
    @NonNull
    public final List<View> getViews() {
        return Arrays.asList(container, containerView);
    }

    /**
     * Items that are not PeerCallItem are ignored entirely, and the superclass bind is not called
     * for them.
     */
    @Override
    public final void onBind(ConversationItem conversationItem) {

        if (conversationItem instanceof PeerCallItem) {
            super.onBind(conversationItem);

            background.setCornerRadii(getCornerRadii());
            background.setColor(activity.getAppearance().getPeerMessageBackgroundColor());
            // A transparent border colour skips the stroke call, leaving any stroke the drawable
            // already had.
            if (activity.getAppearance().getPeerMessageBorderColor() != Color.TRANSPARENT) {
                background.setStroke(2, activity.getAppearance().getPeerMessageBorderColor());
            }

            PeerCallItem item = (PeerCallItem) conversationItem;
            CallDescriptor callDescriptor = item.callDescriptor;
            isVideo = callDescriptor.isVideo;
            if (isVideo) {
                typeView.setText(activity.getString(R.string.conversation_view_video_call));
            } else {
                typeView.setText(activity.getString(R.string.conversation_view_audio_call));
            }

            // An incoming call that was not accepted shows "missed" in the alert colour when it
            // has a terminate reason, and an empty line when it does not.
            if (!callDescriptor.isAccepted && callDescriptor.isIncoming) {
                if (callDescriptor.terminateReason != null) {
                    durationView.setTextColor(Theme.alertColor);

                    durationView.setText(activity.getString(R.string.conversation_view_call_missed));
                } else {
                    durationView.setText("");
                    durationView.setTextColor(activity.getAppearance().getPeerMessageTextColor());
                }
            } else {
                durationView.setTextColor(activity.getAppearance().getPeerMessageTextColor());

                // The cast applies before the division, so milliseconds become whole seconds by
                // truncation; 65400 gives 65.
                int duration = (int) callDescriptor.duration / 1000;
                durationView.setText(ClipboardHelper.formatDuration(itemView.getContext(), duration));
            }

            // Asks the activity for the peer avatar, with a callback that refers back to this
            // holder.
            activity.loadPeerAvatar(null, new CallbackDispatcher2(this, (byte) 10));

            if (activity.hasSelectedItem()) {
                DescriptorId descriptorId = conversationItem.descriptorId;
                if (activity.isSelectedItem(descriptorId)) {
                    // An int colour of -1 is opaque white; a selected row with a white peer
                    // background uses the theme item colour instead.
                    if (activity.getAppearance().getPeerMessageBackgroundColor() == -1) {
                        background.setColor(Theme.itemBackgroundColor);
                    }
                }
            }

            // Without a peer avatar the start margin is recomputed on every bind, because select
            // mode can change between binds.
            if (!activity.showsPeerAvatar()) {

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                int lastLineWidth = Theme.itemMarginStart;

                // In select mode the margin is widened by inset plus rowHeight from
                // PhotoViewHolder.
                if (activity.isSelectMode()) {
                    layoutParams.setMarginStart(lastLineWidth + PhotoViewHolder.inset + PhotoViewHolder.rowHeight);
                } else {
                    layoutParams.setMarginStart(lastLineWidth);
                }

                container.setLayoutParams(layoutParams);
            }
        }
    }
}
