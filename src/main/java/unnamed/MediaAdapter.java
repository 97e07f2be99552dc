/*
 * Serves one of three screens, fixed by the constructor: invitation codes with an extra last row
 * that creates a code, a single notification switch for a space, or full-screen images and videos.
 * The mode picks the row count, the holder layout and the binding; in media mode each item's type
 * also picks between an image holder and a video holder. Clicks and switch changes go to the
 * listener. The last bound video holder is kept so that pause can stop it.
 */
package unnamed;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.contacts.InvitationCodeActivity;
import org.evroren.twinme.ui.conversationFilesActivity.FullscreenMediaActivity;
import org.evroren.twinme.ui.spaces.NotificationSpaceActivity;

/** List adapter of the invitation codes, a space's notification setting and the full-screen media pager: one mode per screen. */
public final class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What the invitation code screen is told of its rows. */
    public interface Delegate {

        void onItemClick(int position);

        void onMenuClick(int position);
    }

    public static final byte MODE_INVITATION_CODES = 0;
    public static final byte MODE_SPACE_NOTIFICATIONS = 1;
    public static final byte MODE_MEDIA = 2;

    /**
     * Only media mode ever yields VIEW_VIDEO; the other modes always report VIEW_IMAGE and choose
     * their holder by mode instead.
     */
    private static final int VIEW_IMAGE = 0;
    private static final int VIEW_VIDEO = 1;

    public final byte mode;
    public final Object activity;
    // Where row clicks and switch changes go.
    public final Object listener;
    // The rows: TimestampedEntry (invitation codes) or ConversationItem (media).
    public List items;
    // The space whose notifications the switch shows.
    public Space space;
    // The video row on screen, stopped when the pager pauses.
    public RecyclerView.ViewHolder currentVideoHolder;

    /**
     * The delegate also serves as the listener, which binding casts back to Delegate for row and
     * menu clicks.
     */
    public MediaAdapter(InvitationCodeActivity activity, List<TimestampedEntry> invitations, Delegate delegate) {
        this.mode = MODE_INVITATION_CODES;
        this.activity = activity;
        this.listener = delegate;
        this.items = invitations;
    }

    public MediaAdapter(NotificationSpaceActivity activity, SettingsListener listener) {
        this.mode = MODE_SPACE_NOTIFICATIONS;
        this.activity = activity;
        this.listener = listener;
        // This mode always shows exactly one row, so the list is never read for the row count.
        this.items = new ArrayList();
    }

    /**
     * There is no listener in media mode; the activity itself is handed to each holder.
     */
    public MediaAdapter(FullscreenMediaActivity activity, List attachments) {
        this.mode = MODE_MEDIA;
        this.activity = activity;
        this.listener = null;
        this.items = attachments;
    }

    public void updateItems(List items) {
        // Redraws every row; in space-notification mode the count stays at one whatever the list
        // holds.
        this.items = items;
        notifyDataSetChanged();
    }

    /** The pager is paused: the video on screen stops. */
    public void pause() {
        // Only VideoViewHolder instances are ever stored here, so the cast holds.
        if (this.currentVideoHolder != null) {
            ((VideoViewHolder) this.currentVideoHolder).stop();
        }
    }

    @Override
    public int getItemCount() {
        // For example, three codes give four rows: positions 0 to 2 for the codes and 3 for the
        // create row.
        if (this.mode == MODE_INVITATION_CODES) {
            // The last row makes a new invitation code.
            return this.items.size() + 1;
        }
        return this.mode == MODE_SPACE_NOTIFICATIONS ? 1 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (this.mode != MODE_MEDIA) {
            return VIEW_IMAGE;
        }
        // In media mode every item must be a ConversationItem; VIDEO and PEER_VIDEO both get the
        // video layout.
        ConversationItem item = (ConversationItem) this.items.get(position);
        return item.type == ItemType.VIDEO || item.type == ItemType.PEER_VIDEO ? VIEW_VIDEO : VIEW_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (this.mode) {
            case MODE_INVITATION_CODES:
                return new SectionViewHolder(inflater.inflate(R.layout.settings_activity_item_section, parent, false));
            case MODE_SPACE_NOTIFICATIONS:
                return new SwitchViewHolder(inflater.inflate(R.layout.settings_activity_item_switch, parent, false), (SettingsListener) this.listener);
            default:
                if (viewType == VIEW_VIDEO) {
                    return new VideoViewHolder(inflater.inflate(R.layout.fullscreen_media_activity_video_item, parent, false), (FullscreenMediaActivity) this.activity);
                }
                return new MediaItemViewHolder(inflater.inflate(R.layout.fullscreen_media_activity_image_item, parent, false), (FullscreenMediaActivity) this.activity);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View row = holder.itemView;
        switch (this.mode) {
            case MODE_INVITATION_CODES: {
                SectionViewHolder sectionHolder = (SectionViewHolder) holder;
                // The position one past the last code is the create row. Its holder may have shown
                // a code before, so the menu listener and QR icon it set are cleared.
                if (position == this.items.size()) {
                    sectionHolder.bindTitle(row.getContext().getString(R.string.invitation_code_view_create_code), true);
                    row.setOnClickListener(new ClickRouter2(new ItemUpdater(new SettingsHolder(this.activity)), (byte) 27));
                    sectionHolder.accessoryView.setOnClickListener(null);
                    sectionHolder.accessoryView.setImageDrawable(null);
                    return;
                }
                TimestampedEntry invitation = (TimestampedEntry) this.items.get(position);
                // The title is the label, a space, then the timestamp as the device's date and
                // time.
                sectionHolder.bindTitle(invitation.label + " " + DateUtils.formatDateTime(row.getContext(), invitation.timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME), true);
                Delegate delegate = (Delegate) this.listener;
                // The position is read at click time rather than captured now, so a row moved
                // after binding still reports where it stands.
                row.setOnClickListener(v -> delegate.onItemClick(holder.getBindingAdapterPosition()));
                sectionHolder.accessoryView.setOnClickListener(v -> delegate.onMenuClick(holder.getBindingAdapterPosition()));
                sectionHolder.accessoryView.setImageResource(R.drawable.qrcode);
                return;
            }
            case MODE_SPACE_NOTIFICATIONS:
                // The key is the space setting that the listener saves.
                ((SwitchViewHolder) holder).bind("DisplayNotifications", row.getContext().getString(R.string.settings_view_application_notifications), ((NotificationSpaceActivity) this.activity).allowNotification);
                return;
            default: {
                FullscreenMediaActivity mediaActivity = (FullscreenMediaActivity) this.activity;
                ConversationItem item = (ConversationItem) this.items.get(position);
                if (holder instanceof VideoViewHolder) {
                    // Each bound video row becomes the one pause stops, replacing any earlier one.
                    this.currentVideoHolder = holder;
                    ((VideoViewHolder) holder).play(item, mediaActivity, true, false);
                } else {
                    ((MediaItemViewHolder) holder).imageView.setImageURI(mediaActivity.getAttachmentUri(item.getPath()));
                }
            }
        }
    }
}
