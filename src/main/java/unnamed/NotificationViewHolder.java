/*
 * Sets up and fills one row of a notification list and lets the user swipe it away. The
 * constructor styles each child view once from Theme, choosing margins by the layout direction
 * read at that moment. The two onBind methods reduce a NotificationItem or a NotificationEntry to
 * the same fields and hand them to show. moveBy and finishSwipe slide the inner container, and a
 * row slid far enough asks the bound NotificationActivity to delete it. onViewRecycled resets both
 * the slide and that link.
 */
package unnamed;

import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.notificationActivity.NotificationActivity;
import org.evroren.twinme.ui.notificationActivity.NotificationItem;
import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.RoundedView;

public final class NotificationViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used for both the subtitle and the time text.
     */
    public static final int GREY_COLOR = Color.rgb(119, 138, 159);

    @NonNull
    public final BaseCallActivity actions;
    @NonNull
    public final BaseService imageLoader;
    /**
     * Fixed at construction; it picks the margin side of the type icon and the sign of every
     * swipe.
     */
    public final boolean isRtl;

    @NonNull
    public final View slidingContainer;
    @NonNull
    public final CircularImageView avatarView;
    @NonNull
    public final RoundedView noAvatarView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ImageView typeView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView timeView;
    @NonNull
    public final RoundedView acknowledgedView;
    @NonNull
    public final View certifiedImageView;
    @NonNull
    public final View separatorView;


    public NotificationViewHolder(@NonNull BaseCallActivity actions, @NonNull BaseService imageLoader, @NonNull View view) {
        super(view);

        this.actions = actions;
        this.imageLoader = imageLoader;
        this.isRtl = ClipboardHelper.isRtl();

        this.slidingContainer = view.findViewById(R.id.notifications_fragment_notification_item_sliding_container_view);

        this.avatarView = view.findViewById(R.id.notifications_fragment_notification_item_avatar_view);

        this.noAvatarView = view.findViewById(R.id.notifications_fragment_notification_item_no_avatar_view);
        this.noAvatarView.setColor(Color.parseColor("#FB1C5B"));

        this.titleView = view.findViewById(R.id.notifications_fragment_notification_item_title_view);
        Theme.updateTextFont(this.titleView, Theme.TITLE_FONT);
        this.titleView.setTextColor(Theme.TEXT_COLOR);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.titleView.getLayoutParams();
        // rightMargin and the end margin both get Theme.ITEM_END_MARGIN, so the end side has it in
        // either direction.
        layoutParams.setMarginEnd(layoutParams.rightMargin = Theme.ITEM_END_MARGIN);

        View topLayout = view.findViewById(R.id.notifications_fragment_notification_item_information_top_view);
        layoutParams = (ViewGroup.MarginLayoutParams) topLayout.getLayoutParams();
        layoutParams.bottomMargin = (int) (16 * Theme.SIZE_SCALE);

        this.typeView = view.findViewById(R.id.notifications_fragment_notification_item_type_view);
        this.typeView.getLayoutParams().height = (int) (26 * Theme.SIZE_SCALE);
        layoutParams = (ViewGroup.MarginLayoutParams) this.typeView.getLayoutParams();
        // The 14-unit gap goes on the left in right-to-left layouts and on the right otherwise.
        if (isRtl) {
            layoutParams.leftMargin = (int) (14 * Theme.SIZE_SCALE);
        } else {
            layoutParams.rightMargin = (int) (14 * Theme.SIZE_SCALE);
        }

        this.subtitleView = view.findViewById(R.id.notifications_fragment_notification_item_subtitle_view);
        Theme.updateTextFont(this.subtitleView, Theme.SUBTITLE_FONT);
        this.subtitleView.setTextColor(GREY_COLOR);

        this.timeView = view.findViewById(R.id.notifications_fragment_notification_item_time_view);
        Theme.updateTextFont(this.timeView, Theme.CAPTION_FONT);
        this.timeView.setTextColor(GREY_COLOR);
        // Caps the time at 12% of the display width; for example, a 1080-px display gives 129 px
        // (129.6 truncated).
        this.timeView.setMaxWidth((int) (0.12f * Theme.DISPLAY_WIDTH));

        this.acknowledgedView = view.findViewById(R.id.notifications_fragment_notification_item_acknowledged_view);
        this.acknowledgedView.setColor(Theme.INDICATOR_COLOR);

        this.certifiedImageView = view.findViewById(R.id.notifications_fragment_notification_item_certified_image_view);
        this.certifiedImageView.getLayoutParams().height = Theme.CERTIFIED_ICON_HEIGHT;
        layoutParams = (ViewGroup.MarginLayoutParams) this.certifiedImageView.getLayoutParams();
        layoutParams.setMarginEnd(layoutParams.rightMargin = (int) (20 * Theme.SIZE_SCALE));

        this.separatorView = view.findViewById(R.id.notifications_fragment_notification_item_separator_view);
        this.separatorView.setBackgroundColor(Theme.SEPARATOR_COLOR);
    }

    /** The notification screen that bound this row; its delete hears a finished swipe. */
    public NotificationActivity notificationActivity;

    /**
     * A row of the notification screen, whose presenter loads what the row shows.
     */
    public NotificationViewHolder(@NonNull NotificationActivity activity, @NonNull View view) {
        this(activity, activity.getNotificationService(), view);
    }

    /**
     * Shows the notification: its originator, what came (a message's text, an invitation's group)
     * with its type's icon, when it came, a mark while it is not acknowledged, and the row's colour
     * by its place in the list.
     */
    public void onBind(NotificationActivity activity, NotificationItem item) {
        // Kept so that finishSwipe can ask this screen to delete the row.
        this.notificationActivity = activity;
        show(item.getNotification().getOriginatorName(), item.getNotification().getType(), item.getNotification().getDescriptorId(), item.getTimestamp(), item.isAcknowledged(), item.isOddRow());
    }

    /**
     * Shows a notification of the notifications tab as the notification screen shows its own.
     */
    public void onBind(NotificationEntry entry, boolean oddRow) {
        DatabaseObject notification = entry.getObject();
        // The stored type is used as an index into NotificationType.values(), and a nonzero state
        // counts as acknowledged; the subject must be a ContactChange for the cast to succeed.
        show(((ContactChange) notification.subject).getName(), NotificationType.values()[notification.type], notification.descriptorId, notification.creationDate, notification.state != 0, oddRow);
    }

    private void show(String name, NotificationType type, DescriptorId descriptorId, long timestamp, boolean acknowledged, boolean oddRow) {
        // A reused row may still be slid aside, so it is put back in place before it shows new
        // content.
        this.slidingContainer.setTranslationX(0);
        this.itemView.setBackgroundColor(oddRow ? Theme.BACKGROUND_COLOR : Theme.LIST_BACKGROUND_COLOR);
        // show never touches avatarView, and the no-avatar placeholder is made visible for every
        // notification.
        this.noAvatarView.setVisibility(View.VISIBLE);
        this.titleView.setText(name);
        Descriptor descriptor = descriptorId == null ? null : this.imageLoader.twinmeContext.evroren.conversationService.getDescriptor(descriptorId);
        // The two contact-update types take fixed strings whatever the descriptor. Otherwise a
        // group invitation shows its name, any other descriptor shows its description, and no
        // descriptor leaves the subtitle empty.
        this.subtitleView.setText(type == NotificationType.UPDATED_CONTACT ? this.itemView.getContext().getString(R.string.notification_center_updated_contact_name)
                : type == NotificationType.UPDATED_AVATAR_CONTACT ? this.itemView.getContext().getString(R.string.notification_center_updated_contact_avatar)
                : descriptor instanceof GroupInvitationDescriptor ? ((GroupInvitationDescriptor) descriptor).name : descriptor != null ? descriptor.getDescription() : null);
        // The checks run in order: group types take the groups icon, missed calls their call
        // icons, other tracked types the message icon, and all else the profile icon.
        this.typeView.setImageResource(type == NotificationType.NEW_GROUP_INVITATION || type == NotificationType.NEW_GROUP_JOINED || type == NotificationType.DELETED_GROUP ? R.drawable.groups_icon
                : type == NotificationType.MISSED_AUDIO_CALL ? R.drawable.audio_call : type == NotificationType.MISSED_VIDEO_CALL ? R.drawable.video_call
                : NotificationType.TRACKED_TYPES.contains(type) ? R.drawable.call_message_icon : R.drawable.profile_icon);
        this.timeView.setText(DateUtils.getRelativeTimeSpanString(timestamp));
        // INVISIBLE rather than GONE keeps the mark's space, so the layout does not shift when a
        // notification is acknowledged.
        this.acknowledgedView.setVisibility(acknowledged ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Slides the row with the finger; a positive distance is towards the start of the line. The
     * row goes at most its own width towards the start, never past its place.
     */
    public void moveBy(float distance) {
        float width = this.slidingContainer.getWidth();
        // Example, left to right, width 300 and the row at -100: moveBy(50) gives -150;
        // moveBy(400) reaches -500 and is clamped to -300; moveBy(-200) gives 100 and is clamped
        // to 0.
        float translation = this.slidingContainer.getTranslationX() + (isRtl ? distance : -distance);
        this.slidingContainer.setTranslationX(isRtl ? Math.max(0, Math.min(width, translation)) : Math.min(0, Math.max(-width, translation)));
    }

    /**
     * A row slid past a third of its width asks the screen to delete its notification; any other
     * goes back to its place.
     */
    public void finishSwipe() {
        // With width 300 the threshold is 100, so a row at -120 is deleted and one at -90 springs
        // back. A row with no screen set springs back too, as when it was bound only through the
        // NotificationEntry onBind after recycling.
        if (Math.abs(this.slidingContainer.getTranslationX()) > this.slidingContainer.getWidth() / 3f && this.notificationActivity != null) {
            this.notificationActivity.onDeleteItem(getItemId());
        } else {
            this.slidingContainer.animate().translationX(0).start();
        }
    }

    /**
     * A row given back for reuse is back in its place and tells no screen any more.
     */
    public void onViewRecycled() {
        // The running spring-back is cancelled first; otherwise it would keep moving the container
        // after the reset.
        this.slidingContainer.animate().cancel();
        this.slidingContainer.setTranslationX(0);
        this.notificationActivity = null;
    }
}
