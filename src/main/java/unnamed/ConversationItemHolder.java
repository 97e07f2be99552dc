/*
 * Holds the views of one conversation row in one of two modes, fixed by the constructor through
 * viewType: mode 0 binds a SendShareContactConversationItem and shows its name, avatar and
 * invitation status, while mode 1 binds an InvitationConversationItem and shows its shared contact
 * or contact descriptor. Both constructors size avatars, the icon badge and two dashed connector
 * lines from the theme ratios, and create the background drawable that bind later recolors. bind,
 * getTouchViews, reset and onContentBound each switch on viewType. Deletion runs as a countdown
 * overlay: onContentBound starts it once, and reset hides it and clears the flag so a recycled
 * holder can start again.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.baseItemActivity.DeleteProgressView;

public final class ConversationItemHolder extends MessageViewHolder {
    /**
     * 0 when built by the four-argument constructor, 1 by the two-argument one; each method below
     * switches on it, with 0 as its own case and any other value falling to default.
     */
    public final byte viewType;

    /**
     * Background of contentView, created in the constructor and given its color, corner radii and
     * optional stroke again on every bind.
     */
    @NonNull
    public final GradientDrawable backgroundDrawable;

    @NonNull
    public final TextView messageView;

    /**
     * Starts GONE; bind shows it with a status icon for most statuses and hides it for pending or
     * failed ones.
     */
    @NonNull
    public final ImageView statusImageView;

    /**
     * In mode 0 it shows listener.getImage(); in mode 1 it shows the item's contactAvatar, and
     * only when there is no shared contact but there is a contact descriptor.
     */
    @NonNull
    public final ShapeableImageView leftAvatarView;

    /**
     * In mode 0 it shows the item's own avatar; in mode 1 it shows listener.getImage().
     */
    @NonNull
    public final ShapeableImageView rightAvatarView;

    @NonNull
    public final View contentView;

    /**
     * Overlay that onContentBound sizes over contentView and animates as the delete countdown.
     */
    @NonNull
    public final DeleteProgressView deleteProgressView;

    // Set once the delete countdown runs, until reset.
    public boolean deleteAnimationStarted;

    /**
     * Builds the mode 1 holder from the share-contact layout ids, passing eight ids to super, one
     * more than the other constructor. The long-click listener is always attached and contentView
     * gets no click listener.
     */
    public ConversationItemHolder(@NonNull ConversationItemBase activity, @NonNull View view) {
        super(activity, view, R.id.base_item_activity_share_contact_item_container,
                R.id.base_item_activity_share_contact_item_state_view,
                R.id.base_item_activity_share_contact_item_state_avatar_view,
                R.id.base_item_activity_share_contact_item_overlay_view,
                R.id.base_item_activity_share_contact_item_annotation_view,
                R.id.base_item_activity_share_contact_item_selected_view,
                R.id.base_item_activity_share_contact_item_selected_image_view,
                R.id.base_item_activity_share_contact_item_error_image_view);

        this.viewType = 1;

        this.contentView = view.findViewById(R.id.base_item_activity_share_contact_item_view);
        // Left and right padding use the tablet divider width, top uses the plain divider width
        // and bottom is zero.
        this.contentView.setPadding(PhotoViewHolder.dividerWidthTablet, PhotoViewHolder.dividerWidth, PhotoViewHolder.dividerWidthTablet, 0);
        this.contentView.setClickable(false);
        // Long-click goes through a ContextMenuLongClickListener tagged 14, attached
        // unconditionally in this mode.
        this.contentView.setOnLongClickListener(new ContextMenuLongClickListener(this, activity, (byte) 14));

        this.backgroundDrawable = new GradientDrawable();
        // mutate separates this drawable's state from any other drawable sharing its constant
        // state, so recoloring one row does not recolor others.
        this.backgroundDrawable.mutate();
        DrawableUtils.applyBackground(this.backgroundDrawable, Theme.ITEM_BACKGROUND_COLOR, 0, this.contentView, this.backgroundDrawable);

        View avatarView = view.findViewById(R.id.base_item_activity_share_contact_item_avatar_container_view);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();
        // Sizes scale by the theme ratios: with HEIGHT_RATIO 1.5 the top margin is (int) (20 *
        // 1.5) = 30 pixels and each avatar below becomes 120 pixels square.
        params.topMargin = (int) (20 * Theme.HEIGHT_RATIO);
        params.leftMargin = params.rightMargin = (int) (24 * Theme.WIDTH_RATIO);
        avatarView.setLayoutParams(params);

        this.leftAvatarView = view.findViewById(R.id.base_item_activity_share_contact_item_left_avatar_view);
        ViewGroup.LayoutParams layoutParams = this.leftAvatarView.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (80 * Theme.HEIGHT_RATIO);
        this.leftAvatarView.setLayoutParams(layoutParams);

        this.rightAvatarView = view.findViewById(R.id.base_item_activity_share_contact_item_right_avatar_view);
        layoutParams = this.rightAvatarView.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (80 * Theme.HEIGHT_RATIO);
        this.rightAvatarView.setLayoutParams(layoutParams);

        View leftLineView = view.findViewById(R.id.base_item_activity_share_contact_item_line_left_view);
        layoutParams = leftLineView.getLayoutParams();
        layoutParams.height = (int) (4 * Theme.HEIGHT_RATIO);
        leftLineView.setLayoutParams(layoutParams);

        View rightLineView = view.findViewById(R.id.base_item_activity_share_contact_item_line_right_view);
        layoutParams = rightLineView.getLayoutParams();
        layoutParams.height = (int) (4 * Theme.HEIGHT_RATIO);
        rightLineView.setLayoutParams(layoutParams);

        // System density turns the dash pattern into pixels: at density 2 it is dash 16, gap 12,
        // dash 8, gap 12, with a 6-pixel round-capped stroke.
        float density = Resources.getSystem().getDisplayMetrics().density;
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setPathEffect(new DashPathEffect(new float[]{8 * density, 6 * density, 4 * density, 6 * density}, 0));
        // One Paint object is passed to both line drawables; they differ only by the byte tag.
        leftLineView.setBackground(new LineDrawable(linePaint, (byte) 16));
        rightLineView.setBackground(new LineDrawable(linePaint, (byte) 17));

        View imageContainerView = view.findViewById(R.id.base_item_activity_share_contact_item_icon_view);
        layoutParams = imageContainerView.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (60 * Theme.HEIGHT_RATIO);
        imageContainerView.setLayoutParams(layoutParams);

        ImageView imageView = view.findViewById(R.id.base_item_activity_share_contact_item_icon_image_view);
        layoutParams = imageView.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (32 * Theme.HEIGHT_RATIO);
        imageView.setLayoutParams(layoutParams);
        imageView.setColorFilter(Theme.ICON_COLOR);

        // Oval accent-colored badge with a 2-pixel white ring, placed behind the tinted icon.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.mutate();
        gradientDrawable.setColor(Theme.ACCENT_COLOR);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setStroke(2, Color.WHITE);
        imageContainerView.setBackground(gradientDrawable);

        this.statusImageView = view.findViewById(R.id.base_item_activity_share_contact_item_status_image_view);
        this.statusImageView.setPadding(2, 2, 2, 2);
        // Hidden until bind picks a status that has an icon.
        this.statusImageView.setVisibility(View.GONE);

        this.messageView = view.findViewById(R.id.base_item_activity_share_contact_item_message_view);
        Theme.updateTextFont(messageView, Theme.FONT_MEDIUM34);
        // The text color is read from the listener's appearance once here; the spans that bind
        // adds carry their own color.
        messageView.setTextColor(this.listener.getAppearance().getTextColor());
        params = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
        params.leftMargin = params.rightMargin = (int) (24 * Theme.WIDTH_RATIO);
        params.topMargin = params.bottomMargin = (int) (20 * Theme.HEIGHT_RATIO);
        messageView.setLayoutParams(params);

        this.deleteProgressView = view.findViewById(R.id.base_item_activity_share_contact_item_delete_view);
    }

    /**
     * Mode 0 lets touches reach both contentView and touchTarget, any other mode only touchTarget;
     * a new list is built on every call.
     */
    @NonNull
    @Override
    public final List getTouchViews() {
        switch (viewType) {
            case 0: {

                final TouchViewList views = new TouchViewList();
                views.add(this.contentView);
                views.add(this.touchTarget);
                return views;
            }
            default: {

                final TouchViewList views = new TouchViewList();
                views.add(this.touchTarget);
                return views;
            }
        }
    }

    /**
     * An item of the wrong class for the mode returns before super.bind, so nothing in the row
     * changes. Otherwise the background is styled, the avatars filled and the message built as a
     * headline, a newline and a status line shown at 0.9 size.
     */
    @Override
    public final void bind(@NonNull ConversationItem conversationItem) {
        switch (viewType) {
            case 0: {

                if (!(conversationItem instanceof SendShareContactConversationItem)) {
                    return;
                }

                super.bind(conversationItem);

                SendShareContactConversationItem shareContact = (SendShareContactConversationItem) conversationItem;

                // A null avatar leaves the previous bitmap and backdrop color in place.
                if (shareContact.avatar != null) {
                    // Only an avatar equal to the application's default avatar gets the accent
                    // backdrop; any other avatar gets a transparent one.
                    if (shareContact.avatar.equals(this.listener.application.getDefaultAvatar())) {
                        this.rightAvatarView.setBackgroundColor(Theme.ACCENT_COLOR);
                    } else {
                        this.rightAvatarView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    this.rightAvatarView.setImageBitmap(shareContact.avatar);
                }

                this.backgroundDrawable.setCornerRadii(this.getCornerRadii());
                this.backgroundDrawable.setColor(this.listener.getAppearance().getBackgroundColor());
                // A border color of 0 skips the stroke.
                if (this.listener.getAppearance().getBorderColor() != 0) {
                    this.backgroundDrawable.setStroke(2, this.listener.getAppearance().getBorderColor());
                }
                this.leftAvatarView.setImageBitmap(this.listener.getImage());
                this.backgroundDrawable.setCornerRadii(this.getCornerRadii());

                String text = "";
                // State 5 shows only the failure text and hides the status icon; states 7 and 8
                // return before any text is set, leaving the message unchanged; every other state
                // goes on to the status switch.
                switch (shareContact.state) {

                    case 5: {

                        this.messageView.setText(this.listener.getString(R.string.conversation_view_invitation_failed));
                        this.statusImageView.setVisibility(View.GONE);
                        return;
                    }
                    case 7:
                    case 8: {

                        return;
                    }
                    default:
                }

                // Indices 0 to 4 each pick a string and icon; any other index leaves text empty
                // and the status icon as it was, so the second line is blank.
                switch (StatusUtils.toIndex(shareContact.status)) {

                    case 0: {
                        text = this.listener.getString(R.string.conversation_view_invitation_pending);
                        this.statusImageView.setVisibility(View.GONE);
                        break;
                    }

                    case 1: {
                        // With a descriptor its name is formatted into the accepted string;
                        // without one a generic accepted string is used.
                        if (this.listener.getDescriptor() != null) {
                            text = String.format(this.listener.getString(R.string.conversation_view_invitation_item_accepted_invitation), this.listener.getDescriptor().getName());
                        } else {
                            text = this.listener.getString(R.string.conversation_view_invitation_accepted);
                        }
                        this.statusImageView.setVisibility(View.VISIBLE);
                        // Icons are looked up by raw resource id; cases 3 and 4 use the same id,
                        // so declined and refused rows show the same icon.
                        this.statusImageView.setImageDrawable(itemView.getResources().getDrawable(2131231243, null));
                        break;
                    }

                    case 2: {
                        text = this.listener.getString(R.string.conversation_view_invitation_joined);
                        this.statusImageView.setVisibility(View.VISIBLE);
                        this.statusImageView.setImageDrawable(itemView.getResources().getDrawable(2131231244, null));
                        break;
                    }

                    case 3: {
                        if (this.listener.getDescriptor() != null) {
                            text = String.format(this.listener.getString(R.string.conversation_view_invitation_item_declined_invitation), this.listener.getDescriptor().getName());
                        } else {
                            text = this.listener.getString(R.string.conversation_view_invitation_refused);
                        }
                        this.statusImageView.setVisibility(View.VISIBLE);
                        this.statusImageView.setImageDrawable(itemView.getResources().getDrawable(2131231245, null));
                        break;
                    }

                    case 4: {
                        text = this.listener.getString(R.string.conversation_view_invitation_refused);
                        this.statusImageView.setVisibility(View.VISIBLE);
                        this.statusImageView.setImageDrawable(itemView.getResources().getDrawable(2131231245, null));
                        break;
                    }

                }

                // The name comes first, then the newline; from the index that setSpanAndAppend
                // returns to the end, the status text is shrunk to 0.9 size and colored white.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(shareContact.name);
                int descStartIndex = SpanHelper.setSpanAndAppend(spannableStringBuilder, new ForegroundColorSpan(Color.WHITE), 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, "\n");
                spannableStringBuilder.append(text);
                spannableStringBuilder.setSpan(new RelativeSizeSpan(0.9f), descStartIndex, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), descStartIndex, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.messageView.setText(spannableStringBuilder);
                return;
            }

            default:

                // Mode 1 needs an InvitationConversationItem; anything else returns before
                // super.bind.
                if (!(conversationItem instanceof InvitationConversationItem)) {
                    return;
                }

                super.bind(conversationItem);

                this.backgroundDrawable.setCornerRadii(this.getCornerRadii());
                this.backgroundDrawable.setColor(this.listener.getAppearance().getBackgroundColor());
                if (this.listener.getAppearance().getBorderColor() != 0) {
                    this.backgroundDrawable.setStroke(2, this.listener.getAppearance().getBorderColor());
                }
                String statusText = "";
                // The cast reads this.item, the field of the base class, not the argument.
                InvitationConversationItem invitation = (InvitationConversationItem) this.item;
                if (invitation.sharedContact != null) {
                    // Indices 0 to 3 are handled; index 4 or any other leaves statusText empty and
                    // the icon unchanged, and index 3 sets text only when a descriptor exists.
                    switch (StatusUtils.toIndex(invitation.sharedContact.status)) {

                        case 0: {
                            statusText = itemView.getContext().getString(R.string.conversation_view_invitation_pending);
                            this.statusImageView.setVisibility(View.GONE);
                            break;
                        }

                        case 1: {
                            statusText = String.format(this.listener.getString(R.string.conversation_view_share_contact_item_pending_acceptance), invitation.sharedContact.name);
                            this.statusImageView.setVisibility(View.VISIBLE);
                            // A pending acceptance shows the sending_state icon next to the
                            // formatted shared-contact name.
                            this.statusImageView.setImageDrawable(itemView.getResources().getDrawable(R.drawable.sending_state, null));
                            break;
                        }

                        case 2: {
                            statusText = String.format(this.listener.getString(R.string.conversation_view_invitation_item_accepted_invitation), invitation.sharedContact.name);
                            this.statusImageView.setVisibility(View.VISIBLE);
                            this.statusImageView.setImageDrawable(itemView.getResources().getDrawable(2131231244, null));
                            break;
                        }

                        case 3: {
                            if (this.listener.getDescriptor() != null) {
                                statusText = String.format(this.listener.getString(R.string.conversation_view_share_contact_item_decline_connection_by_peer), this.listener.getDescriptor().getName());
                            }
                            this.statusImageView.setVisibility(View.VISIBLE);
                            this.statusImageView.setImageDrawable(itemView.getResources().getDrawable(2131231245, null));
                            break;
                        }
                    }

                    // Without a descriptor the message is not set, but the content load below
                    // still runs.
                    if (this.listener.getDescriptor() != null) {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        // The headline formats the local-message string with the shared contact's
                        // name and the descriptor's name; the status line then uses the appearance
                        // text color at 0.9 size.
                        spannableStringBuilder.append(String.format(itemView.getContext().getString(R.string.conversation_view_share_contact_item_local_message), invitation.sharedContact == null ? null : invitation.sharedContact.name, this.listener.getDescriptor().getName()));
                        int descStartIndex = SpanHelper.setSpanAndAppend(spannableStringBuilder, new ForegroundColorSpan(this.listener.getAppearance().getTextColor()), 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, "\n");
                        spannableStringBuilder.append(statusText);
                        spannableStringBuilder.setSpan(new RelativeSizeSpan(0.9f), descStartIndex, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(this.listener.getAppearance().getTextColor()), descStartIndex, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        this.messageView.setText(spannableStringBuilder);
                    }
                    this.listener.loadContent(invitation.sharedContact, new ShareContactItemCallback(this));
                } else if (invitation.contactDescriptor != null) {

                    if (this.listener.getDescriptor() != null) {
                        messageView.setText(String.format(itemView.getContext().getString(R.string.conversation_view_share_contact_item_local_message), invitation.contactName, this.listener.getDescriptor().getName()));
                    }

                    this.leftAvatarView.setImageBitmap(invitation.contactAvatar);
                }

                // Runs for every mode 1 item that passed the type check, whichever branch above
                // was taken.
                this.rightAvatarView.setImageBitmap(this.listener.getImage());
        }
    }

    /**
     * Both types hide the delete overlay, drop its listener and clear deleteAnimationStarted, so a
     * reused holder can start a fresh countdown. Both clear the message text.
     */
    @Override
    public final void reset() {
        switch (viewType) {

            case 0:

                // In both branches the base reset runs before this holder's own views are cleared.
                super.reset();

                this.messageView.setText(null);
                this.deleteProgressView.setVisibility(View.GONE);
                this.deleteProgressView.setOnDeleteProgressListener(null);
                this.deleteAnimationStarted = false;
                return;
            default:

                super.reset();

                this.messageView.setText(null);
                this.deleteProgressView.setVisibility(View.GONE);
                this.deleteProgressView.setOnDeleteProgressListener(null);
                this.deleteAnimationStarted = false;
        }
    }

    /**
     * Starts the countdown at most once: the flag blocks later calls until reset clears it. The
     * overlay is shown, sized to contentView's current width and height (0 before its first
     * layout), given the same corner radii, and then animated from the item's saved percent.
     */
    @Override
    public final void onContentBound() {
        View view;

        switch (viewType) {

            case 0:

                if (!this.deleteAnimationStarted) {
                    this.deleteAnimationStarted = true;
                    view = this.contentView;
                    final DeleteProgressView deleteProgressView = this.deleteProgressView;
                    deleteProgressView.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) deleteProgressView.getLayoutParams();
                    params.width = view.getWidth();
                    params.height = view.getHeight();
                    deleteProgressView.setLayoutParams(params);
                    deleteProgressView.setCornerRadii(this.getCornerRadii());
                    // Mode 0 reports progress to a ListDecorator tagged 15; the default branch
                    // uses a ShareContactItemCallback instead.
                    deleteProgressView.setOnDeleteProgressListener(new ListDecorator(this, (byte) 15));

                    // Resumes from deletePercent: with 40 it starts at 0.4 and runs 5000 - 40 *
                    // 5000 / 100.0 = 3000; zero or a negative percent gives the full 5000 from 0,
                    // and 100 gives 1.0 with duration 0.
                    int duration = 5000;
                    float fromProgress = 0.0f;
                    if (this.item.deletePercent > 0) {
                        fromProgress = ((float) this.item.deletePercent) / 100.0f;
                        duration = (int) (duration - this.item.deletePercent * duration / 100.0);
                    }
                    deleteProgressView.animateProgress(fromProgress, duration);
                }
                return;

            default:

                if (!this.deleteAnimationStarted) {
                    this.deleteAnimationStarted = true;
                    view = this.contentView;
                    final DeleteProgressView deleteProgressView = this.deleteProgressView;
                    deleteProgressView.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) deleteProgressView.getLayoutParams();
                    params.width = view.getWidth();
                    params.height = view.getHeight();
                    deleteProgressView.setLayoutParams(params);
                    deleteProgressView.setCornerRadii(this.getCornerRadii());
                    deleteProgressView.setOnDeleteProgressListener(new ShareContactItemCallback(this));

                    int duration = 5000;
                    float fromProgress = 0.0f;
                    if (this.item.deletePercent > 0) {
                        fromProgress = ((float) this.item.deletePercent) / 100.0f;
                        duration = (int) (duration - this.item.deletePercent * duration / 100.0);
                    }
                    deleteProgressView.animateProgress(fromProgress, duration);
                }
        }
    }

    /**
     * Builds the mode 0 holder from the invitation layout ids; click and long-click listeners are
     * attached only when the matching flag is true. Unlike the two-argument constructor, it leaves
     * contentView padding as the layout sets it.
     */
    public ConversationItemHolder(@NonNull ConversationItemBase activity, @NonNull View view, boolean onClick, boolean onLongClick) {
        super(activity, view, R.id.base_item_activity_invitation_item_layout_container,
                R.id.base_item_activity_invitation_item_state_view,
                R.id.base_item_activity_invitation_item_state_avatar_view,
                R.id.base_item_activity_invitation_item_overlay_view,
                R.id.base_item_activity_invitation_item_selected_view,
                R.id.base_item_activity_invitation_item_selected_image_view,
                R.id.base_item_activity_invitation_item_error_image_view);

        this.viewType = 0;

        this.contentView = view.findViewById(R.id.base_item_activity_invitation_item_view);

        this.backgroundDrawable = new GradientDrawable();
        this.backgroundDrawable.mutate();
        DrawableUtils.applyBackground(this.backgroundDrawable, Theme.ITEM_BACKGROUND_COLOR, 0, this.contentView, this.backgroundDrawable);
        this.contentView.setClickable(false);

        View avatarView = view.findViewById(R.id.base_item_activity_invitation_item_avatar_container_view);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();
        params.topMargin = (int) (20 * Theme.HEIGHT_RATIO);
        params.leftMargin = params.rightMargin = (int) (24 * Theme.WIDTH_RATIO);
        avatarView.setLayoutParams(params);

        this.leftAvatarView = view.findViewById(R.id.base_item_activity_invitation_item_left_avatar_view);
        ViewGroup.LayoutParams layoutParams = this.leftAvatarView.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (80 * Theme.HEIGHT_RATIO);
        this.leftAvatarView.setLayoutParams(layoutParams);

        this.rightAvatarView = view.findViewById(R.id.base_item_activity_invitation_item_right_avatar_view);
        layoutParams = this.rightAvatarView.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (80 * Theme.HEIGHT_RATIO);
        this.rightAvatarView.setLayoutParams(layoutParams);

        View leftLineView = view.findViewById(R.id.base_item_activity_invitation_item_line_left_view);
        layoutParams = leftLineView.getLayoutParams();
        layoutParams.height = (int) (4 * Theme.HEIGHT_RATIO);
        leftLineView.setLayoutParams(layoutParams);

        View rightLineView = view.findViewById(R.id.base_item_activity_invitation_item_line_right_view);
        layoutParams = rightLineView.getLayoutParams();
        layoutParams.height = (int) (4 * Theme.HEIGHT_RATIO);
        rightLineView.setLayoutParams(layoutParams);

        float density = Resources.getSystem().getDisplayMetrics().density;
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setPathEffect(new DashPathEffect(new float[]{8 * density, 6 * density, 4 * density, 6 * density}, 0));
        // Same dashed Paint as in the two-argument constructor, but the line drawables get tags 6
        // and 7 instead of 16 and 17.
        leftLineView.setBackground(new LineDrawable(linePaint, (byte) 6));
        rightLineView.setBackground(new LineDrawable(linePaint, (byte) 7));

        View imageContainerView = view.findViewById(R.id.base_item_activity_invitation_item_icon_view);
        layoutParams = imageContainerView.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (60 * Theme.HEIGHT_RATIO);
        imageContainerView.setLayoutParams(layoutParams);

        ImageView imageView = view.findViewById(R.id.base_item_activity_invitation_item_icon_image_view);
        layoutParams = imageView.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (32 * Theme.HEIGHT_RATIO);
        imageView.setLayoutParams(layoutParams);
        imageView.setColorFilter(Theme.ICON_COLOR);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.mutate();
        gradientDrawable.setColor(Theme.ACCENT_COLOR);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setStroke(2, Color.WHITE);
        imageContainerView.setBackground(gradientDrawable);

        this.statusImageView = view.findViewById(R.id.base_item_activity_invitation_item_status_image_view);
        this.statusImageView.setPadding(2, 2, 2, 2);
        this.statusImageView.setVisibility(View.GONE);

        this.messageView = view.findViewById(R.id.base_item_activity_invitation_item_message_view);
        // applyTextStyle returns the message view's layout params, which then get the same margins
        // as in the other constructor.
        params = (ViewGroup.MarginLayoutParams) DrawableUtils.applyTextStyle(this.messageView, Theme.FONT_MEDIUM34, -1);
        params.leftMargin = params.rightMargin = (int) (24 * Theme.WIDTH_RATIO);
        params.topMargin = params.bottomMargin = (int) (20 * Theme.HEIGHT_RATIO);
        this.messageView.setLayoutParams(params);

        this.deleteProgressView = view.findViewById(R.id.base_item_activity_invitation_item_delete_view);

        if (onClick) {
            this.contentView.setOnClickListener(new ItemClickListener(this, (byte) 29));
        }

        if (onLongClick) {
            this.contentView.setOnLongClickListener(new ContextMenuLongClickListener(this, activity, (byte) 6));
        }
    }
}
