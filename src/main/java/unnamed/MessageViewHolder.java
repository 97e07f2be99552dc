/*
 * Binds a conversation message to its row. The status icon, avatar and error icon come from the
 * message status, and an optional horizontal row shows annotations. The top and bottom margins
 * follow the message flags, and the action view is sized to cover the row. Subclasses extend bind
 * and can hook onContentBound. A message that is not sent and has an expiration schedules
 * refreshTimer to run when it expires. reset cancels that timer when the row is recycled.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.Timer;

import mobi.skred.app.R;

import org.evroren.twinme.utils.AvatarView;

public abstract class MessageViewHolder extends PhotoViewHolder {
    /**
     * An opaque ARGB tint with red 255, green 165 and blue 0, applied to the secondary icon.
     */
    public static final int ORANGE = Color.argb(255, 255, 165, 0);

    public final ImageView stateIcon;
    public ImageView secondaryIcon;
    public final AvatarView avatarView;
    public final RecyclerView recyclerView;
    public final AnnotationAdapter adapter;
    /**
     * Always false after construction, and bind never changes it.
     */
    public boolean expanded;

    /**
     * At most one refresh is scheduled per holder. reset cancels it and clears the field so the
     * next bind can schedule again.
     */
    public Timer refreshTimer;

    /**
     * This constructor is for layouts with an annotation row. The secondary icon is set up only
     * when secondaryIconId is not -1, so -1 leaves it null.
     */
    public MessageViewHolder(ConversationItemBase listener, View view, int contentBorderId, int stateId, int avatarId, int contentId,
                      int recyclerId, int fileInfoViewId, int textViewId, int secondaryIconId) {
        super(listener, view, contentBorderId, contentId, fileInfoViewId, textViewId);

        stateIcon = view.findViewById(stateId);
        this.avatarView = view.findViewById(avatarId);
        if (secondaryIconId != -1) {
            this.secondaryIcon = view.findViewById(secondaryIconId);
            secondaryIcon.setVisibility(View.GONE);
            secondaryIcon.setColorFilter(ORANGE);
            secondaryIcon.setOnClickListener(new ClickAction(this, listener, (byte) 1));

            ViewGroup.LayoutParams layoutParams = secondaryIcon.getLayoutParams();
            // The icon is 38 by 38 scaled by the screen density, so at density 2.0 it is 76 px
            // square with a 40 px right margin.
            layoutParams.width = layoutParams.height = (int) (38.0f * Theme.density);
            secondaryIcon.setLayoutParams(layoutParams);

            ViewGroup.MarginLayoutParams iconLayoutParams = (ViewGroup.MarginLayoutParams) secondaryIcon.getLayoutParams();
            iconLayoutParams.rightMargin = (int) (20.0f * Theme.density);
            secondaryIcon.setLayoutParams(iconLayoutParams);
        }

        adapter = new AnnotationAdapter(listener, false);
        // Annotations scroll sideways in a horizontal list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView = view.findViewById(recyclerId);
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, frequent rebinds replace the annotations without running change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        this.expanded = false;
    }

    /**
     * This constructor is for layouts without an annotation row. Its click action has kind 0 where
     * the other constructor uses kind 1.
     */
    public MessageViewHolder(ConversationItemBase listener, View view, int contentBorderId, int stateId, int avatarId, int contentId,
                      int fileInfoViewId, int textViewId, int secondaryIconId) {
        super(listener, view, contentBorderId, contentId, fileInfoViewId, textViewId);

        this.stateIcon = view.findViewById(stateId);
        this.avatarView = view.findViewById(avatarId);
        if (secondaryIconId != -1) {
            this.secondaryIcon = view.findViewById(secondaryIconId);
            secondaryIcon.setVisibility(View.GONE);
            secondaryIcon.setColorFilter(ORANGE);
            secondaryIcon.setOnClickListener(new ClickAction(this, listener, (byte) 0));

            ViewGroup.LayoutParams layoutParams = secondaryIcon.getLayoutParams();
            layoutParams.width = layoutParams.height = (int) (38.0f * Theme.density);
            secondaryIcon.setLayoutParams(layoutParams);

            ViewGroup.MarginLayoutParams iconLayoutParams = (ViewGroup.MarginLayoutParams) secondaryIcon.getLayoutParams();
            iconLayoutParams.rightMargin = (int) (20.0f * Theme.density);
        }

        // With no annotation row, bind skips every annotation and row-height step that needs
        // recyclerView or adapter.
        this.recyclerView = null;
        this.adapter = null;
        this.expanded = false;
    }

    @Override
    public void bind(ConversationItem annotatedMessage) {
        // These fields are read into locals before super.bind runs.
        AnnotationAdapter adapter = this.adapter;
        View annotationRecyclerView = this.recyclerView;
        ConversationItemBase listener = this.listener;
        ImageView stateView = this.stateIcon;
        super.bind(annotatedMessage);

        DescriptorId descriptorId = annotatedMessage.descriptorId;
        AvatarView avatarView = this.avatarView;
        // Clears any tint that an earlier binding of this recycled row may have left.
        avatarView.setColorFilter(Color.TRANSPARENT);

        // The error icon starts hidden on each bind. Only the not-sent branch may show it again.
        ImageView iconView = this.secondaryIcon;
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }

        // Each status index sets the state icon and avatar. Indexes outside 0 to 7 leave both as
        // an earlier binding left them.
        switch (StatusUtils.toIndex(annotatedMessage.status)) {
            case 0:
                stateView.clearAnimation();
                stateView.setVisibility(View.GONE);
                avatarView.setVisibility(View.GONE);
                break;

            case 4:
                clearBottomCorners();

                stateView.setBackgroundResource(R.drawable.not_sent_state);
                stateView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);

                // The error icon appears only outside ephemeral mode, and only when the item has
                // error info and the layout has the icon.
                if (!listener.isEphemeral()) {
                    if (iconView != null && (this.item.errorInfo != null)) {
                        iconView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case 1:
                clearBottomCorners();

                stateView.clearAnimation();
                stateView.setBackgroundResource(R.drawable.sending_state);
                stateView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
                break;

            case 5:
                clearBottomCorners();

                stateView.setBackgroundResource(R.drawable.deleted_state);
                stateView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
                break;

            // Indexes 3 and 6 hide the state icon but leave the avatar's visibility as it is. The
            // contact is fetched with decorator kind 17.
            case 3:
            case 6:
                clearBottomCorners();

                stateView.setVisibility(View.GONE);
                listener.fetchContact(null, new ListDecorator(this, (byte) 17));
                break;

            case 2:
                clearBottomCorners();

                stateView.setBackgroundResource(R.drawable.received_state);
                stateView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
                break;

            case 7:
                clearBottomCorners();

                stateView.setBackgroundResource(R.drawable.deleted_state);
                stateView.setVisibility(View.VISIBLE);

                // A timer that fires every 25 units is started only while progress is still 0 and
                // the item has no timer, so rebinding never starts a second one.
                ConversationItem item = this.item;
                if (item.progress == 0.0f && item.timer == null) {
                    item.timer = new Timer();
                    item.timer.scheduleAtFixedRate(new ScheduledTask(item, (byte) 0), 0, 25);
                }
                // Only status index 7 calls this hook for subclasses.
                onContentBound();
                break;

            default:
                break;
        }

        // Call items hide the state icon and avatar whatever their status, overriding the switch
        // above.
        if (annotatedMessage.type == ItemType.CALL) {
            stateView.clearAnimation();
            stateView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
        }

        // This test uses the raw status value 4, not the index from StatusUtils.
        if (annotatedMessage.status == 4 && annotatedMessage.hasExpiration()) {
            final Date date = new Date();
            // Time left before expiry. Example: timestamp 1000, expireTimeout 5000 and now 4000
            // give 2000, so the refresh runs 2000 ms later. Zero or less schedules nothing.
            long timeout = (annotatedMessage.timestamp + annotatedMessage.expireTimeout - date.getTime());
            if (timeout > 0) {
                if (refreshTimer == null) {
                    refreshTimer = new Timer();
                    refreshTimer.schedule(new ScheduledTask(this, (byte) 1), timeout);
                }
            }
        }

        // The annotation row is hidden only when the message is not forwarded, not editable and
        // has no annotations.
        if (annotationRecyclerView != null) {
            if (!annotatedMessage.forwarded && !annotatedMessage.isEditable() && annotatedMessage.annotations.isEmpty()) {
                annotationRecyclerView.setVisibility(View.GONE);
            } else {
                adapter.setItems(annotatedMessage.annotations, descriptorId);
                adapter.hasForward = annotatedMessage.forwarded;
                // The adapter is locked while it is notified of the change.
                synchronized (adapter) {
                    adapter.notifyDataSetChanged();
                }
                adapter.setEditEnabled(annotatedMessage.isEditable());
                annotationRecyclerView.setVisibility(View.VISIBLE);
            }
        }

        final View touchTarget = this.touchTarget;
        final ViewGroup.MarginLayoutParams touchParams = (ViewGroup.MarginLayoutParams) touchTarget.getLayoutParams();
        // Flag bit 2 picks the large top margin. Without it the top margin is the small one.
        int topMargin = ((annotatedMessage.flags & 2) == 0) ? PhotoViewHolder.marginSmall : PhotoViewHolder.marginLarge;
        // The larger bottom spacing applies only when flag bit 4 is set and no annotation row is
        // shown. Otherwise the small spacing is used.
        int bottomMargin = ((annotatedMessage.flags & 4) != 0 && !annotatedMessage.forwarded && !annotatedMessage.isEditable() && annotatedMessage.annotations.isEmpty())
                ? PhotoViewHolder.spacing : PhotoViewHolder.smallSpacing;

        // Layout params are set again only when a margin changed, which avoids a layout request on
        // every bind.
        if (touchParams.topMargin != topMargin || touchParams.bottomMargin != bottomMargin) {
            touchParams.topMargin = topMargin;
            touchParams.bottomMargin = bottomMargin;
            touchTarget.setLayoutParams(touchParams);
        }

        final View actionView = this.actionView;
        final ViewGroup.LayoutParams actionParams = actionView.getLayoutParams();
        int height;
        if (listener.isItemVisible()) {
            // getHeight gives the last laid-out height, which is 0 before the first layout. An
            // extra 50 dp is added when the annotation row is visible.
            height = touchTarget.getHeight() + touchParams.topMargin + touchParams.bottomMargin;
            if (annotationRecyclerView != null && annotationRecyclerView.getVisibility() == View.VISIBLE) {
                height += (int) (50.0f * Theme.density);
            }
            actionView.setVisibility(View.VISIBLE);
            // A highlighted item tints the whole row and hides the action view.
            if (listener.isHighlighted(descriptorId)) {
                this.itemView.setBackgroundColor(Theme.highlightColor);
                actionView.setVisibility(View.INVISIBLE);
            } else {
                this.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            // When the listener reports the item as not visible, the action view takes the fixed
            // row height and stays invisible.
            height = PhotoViewHolder.rowHeight;
            actionView.setVisibility(View.INVISIBLE);
            this.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The action view is resized only when its width or height no longer matches.
        if (touchTarget.getWidth() != actionParams.width || height != actionParams.height) {
            actionParams.width = touchTarget.getWidth();
            actionParams.height = height;
            actionView.setLayoutParams(actionParams);
        }
    }

    /**
     * Does nothing by default. Only the status index 7 branch of bind calls it.
     */
    public void onContentBound() { }

    /**
     * Cancels only refreshTimer. Any timer stored on the item is not touched here.
     */
    @Override
    public void reset() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
}
