/*
 * Shows the notifications supplied by NotificationService in a list and opens the matching screen
 * when a row is tapped. The service is created in onCreate after the view is built, refreshed on
 * every resume and disposed on destroy. Its observer callbacks rewrite a shared list, reassign the
 * alternating row flags and tell the adapter, which reads that list directly by position. A touch
 * listener watches raw list events to tell taps from horizontal swipes, moving the row under the
 * finger or opening the tapped item. A reset asks for confirmation, asks the service to delete
 * every item and keeps the progress indicator until delete callbacks have emptied the list.
 */
package org.evroren.twinme.ui.notificationActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.base.app.models.NotificationData;
import unnamed.Theme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.services.NotificationService;
import org.evroren.twinme.ui.AcceptInvitationActivity;
import unnamed.BaseCallActivity;
import org.evroren.twinme.ui.ShowContactActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.groups.AcceptGroupInvitationActivity;
import org.evroren.twinme.utils.ConfirmDialog;
import unnamed.NotificationViewHolder;

public class NotificationActivity extends BaseCallActivity implements NotificationService.NotificationServiceObserver {

    /**
     * Row height in unscaled units; onCreateViewHolder multiplies it by Theme.DISPLAY_SCALE and
     * truncates the result to whole pixels.
     */
    private static final float HEADER_HEIGHT = 168f;

    private ImageView resetImageView;

    private NotificationAdapter adapter;
    private TouchListener touchListener;

    private NotificationService notificationService;

    /**
     * Set by resetAll and cleared by onDeleteNotification once the list is empty, or on any delete
     * callback when no reset is running; while it is set, single deletions do not refresh the
     * list.
     */
    private boolean resetInProgress = false;
    /**
     * True once initView has attached the adapter; the callbacks check it so no adapter refresh is
     * requested before the list view exists.
     */
    private boolean viewCreated = false;

    /**
     * Shared by the callbacks, the adapter and the touch listener. The adapter reads it by
     * position with no copy, so every change must be followed by notifyDataSetChanged for rows and
     * positions to match.
     */
    private final List<NotificationItem> notifications = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both must exist before initView, which attaches them to the list view.
        touchListener = new TouchListener();
        adapter = new NotificationAdapter();
        // Stable ids come from NotificationItem.getItemId, which lets the recycler keep row views
        // tied to items across the full-list refreshes used here.
        adapter.setHasStableIds(true);
        initView();

        // Created after initView, so any callback it delivers finds the adapter attached and
        // viewCreated set.
        notificationService = new NotificationService(this, getTwinmeContext(), this);
    }

    @Override
    protected void onDestroy() {
        notificationService.dispose();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so the list is asked for again
        // whenever the screen comes back.
        notificationService.refresh();
    }

    //
    // Implement NotificationServiceObserver methods
    //

    @Override
    public void onUpdatePermission(boolean hasPermission) {
    }

    @Override
    public void onGetNotifications(List<NotificationData> notifications) {
        // Rebuilds the whole list from the delivered snapshot instead of merging it into the old
        // one.
        this.notifications.clear();

        for (NotificationData notification : notifications) {
            this.notifications.add(new NotificationItem(notification));
        }

        Collections.sort(this.notifications);
        // Alternate the row flag along the list
        boolean odd = true;
        for (NotificationItem item : this.notifications) {
            item.setOddRow(odd);
            odd = !odd;
        }
        if (viewCreated) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAddNotification(NotificationData notificationData) {
        // Keeps the timestamp order without a full sort; every row is then reflagged because all
        // rows after the insertion point have moved down by one.
        insertSorted(new NotificationItem(notificationData));
        boolean odd = true;
        for (NotificationItem item : this.notifications) {
            item.setOddRow(odd);
            odd = !odd;
        }
        if (viewCreated) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdateNotification(NotificationData notificationData) {
        // Replaces the data in place by id, so the item keeps its position and row flag; no
        // re-sort happens even if the new data carries another timestamp. An unknown id changes
        // nothing but still triggers a refresh.
        for (int i = 0; i < this.notifications.size(); i++) {
            NotificationItem item = this.notifications.get(i);
            if (item.getNotification().getId().equals(notificationData.getId())) {
                item.setNotification(notificationData);
                break;
            }
        }
        if (viewCreated) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteNotification(UUID notificationId) {
        // Removes only the first item with a matching id; an unknown id leaves the list unchanged.
        for (int i = 0; i < this.notifications.size(); i++) {
            if (this.notifications.get(i).getNotification().getId().equals(notificationId)) {
                this.notifications.remove(i);
                break;
            }
        }
        // Reflagged even during a reset, so the rows that remain are correct when the refresh
        // finally happens.
        boolean odd = true;
        for (NotificationItem item : this.notifications) {
            item.setOddRow(odd);
            odd = !odd;
        }
        // During a reset, wait until the last notification is deleted
        if (!resetInProgress || this.notifications.size() == 0) {
            // Example: resetting three items, the first two callbacks skip this block; the third
            // empties the list, clears the flag, hides the indicator, restores the grey icon and
            // refreshes once. Outside a reset every delete takes this path.
            resetInProgress = false;
            hideProgressIndicator();
            resetImageView.setImageResource(R.drawable.action_bar_reset_notification_grey);
            if (viewCreated) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Intercepts raw touches on the list and feeds each one to a GestureDetector, whose tap and
     * scroll callbacks set the tapped and scrolling flags that onInterceptTouchEvent then reads.
     */
    private class TouchListener implements RecyclerView.OnItemTouchListener, GestureDetector.OnGestureListener {
        private final GestureDetector gestureDetector;

        /**
         * X of the previous event in the current gesture; each move uses it to work out the step
         * passed to moveBy.
         */
        private float lastX;
        private boolean tapped;
        private boolean scrolling;

        TouchListener() {
            gestureDetector = new GestureDetector(NotificationActivity.this, this);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            // Must run before the switch: on ACTION_UP the detector calls onSingleTapUp during
            // this call, so tapped is already set when that case reads it.
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger moves left: going from lastX 200 to x 180 gives 20.
                    float diffX = lastX - event.getX();
                    lastX = event.getX();

                    // Only after onScroll has judged the gesture horizontal does movement shift
                    // the row under the finger, so vertical drags leave rows in place. The cast
                    // holds because the adapter creates only NotificationViewHolder rows.
                    if (scrolling) {
                        View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
                        if (view != null) {
                            RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
                            if (holder != null) {
                                NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
                                notificationViewHolder.moveBy(diffX);
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    // Clears the flags left by the previous gesture before recording the start
                    // point.
                    resetTouchState();
                    lastX = event.getX();
                    break;

                case MotionEvent.ACTION_UP:
                    if (tapped) {
                        resetTouchState();

                        View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
                        if (view != null) {
                            RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
                            int position = recyclerView.getChildAdapterPosition(view);
                            // Rejects an unset position of -1 and any position past the list.
                            // Returning true takes the gesture away from the list, so the tap is
                            // consumed here.
                            if (holder != null && position >= 0 && position < notifications.size()) {
                                openNotification(notifications.get(position));
                                return true;
                            }
                        }
                    } else if (scrolling) {
                        // At the end of a swipe the row under the finger at release is told to
                        // finish, found from the up position rather than the down position.
                        View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
                        if (view != null) {
                            RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
                            if (holder != null) {
                                NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
                                notificationViewHolder.finishSwipe();
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    resetTouchState();
                    break;
            }

            // Returning false lets the RecyclerView keep handling the gesture, so vertical
            // scrolling still works alongside swipes.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Set only when the detector recognises a tap, not a drag; read on ACTION_UP.
            tapped = true;
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A mostly horizontal scroll starts a swipe
            if (!scrolling && Math.abs(distanceX) > (Math.abs(distanceY) * 2)) {
                // Example: distanceX 10 with distanceY 4 passes, since 10 > 8, but with distanceY
                // 6 it fails, since 10 > 12 is false. Once set, the flag stays until the next
                // down, cancel or tap reset.
                scrolling = true;
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {

        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            return false;
        }

        /**
         * Called on down, on cancel and after a tap, so no flag carries over into the next
         * gesture.
         */
        private void resetTouchState() {
            lastX = 0;
            tapped = false;
            scrolling = false;
        }
    }

    /**
     * Reads the activity's list directly, so counts, ids and bound rows reflect the list exactly
     * as it stands at each call.
     */
    private class NotificationAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

        @Override
        public int getItemCount() {
            return notifications.size();
        }

        @Override
        public long getItemId(int position) {
            return notifications.get(position).getItemId();
        }

        @Override
        public void onBindViewHolder(NotificationViewHolder holder, int position) {
            holder.onBind(NotificationActivity.this, notifications.get(position));
        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = getLayoutInflater();
            android.view.View rowView = layoutInflater.inflate(R.layout.notification_activity_notification_item, parent, false);

            // Example: with a display scale of 0.5 the row is 84 pixels high; any fractional part
            // of the product is dropped by the cast.
            int size = (int) (HEADER_HEIGHT * Theme.DISPLAY_SCALE);
            ViewGroup.LayoutParams layoutParams = rowView.getLayoutParams();
            layoutParams.height = size;
            rowView.setLayoutParams(layoutParams);

            return new NotificationViewHolder(NotificationActivity.this, rowView);
        }

        @Override
        public void onViewRecycled(NotificationViewHolder holder) {
            holder.onViewRecycled();
        }
    }

    //
    // Private methods
    //

    private void initView() {
        setContentView(R.layout.notification_activity);

        applyBackground(R.id.notification_activity_background_view);

        findViewById(R.id.notification_activity_back_clickable_view).setOnClickListener(v -> goBack());

        TextView backTextView = findViewById(R.id.notification_activity_back_text_view);
        backTextView.setTypeface(Theme.BACK_FONT.typeface);
        backTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.BACK_FONT.size);
        backTextView.setTextColor(Theme.HEADER_TEXT_COLOR);

        TextView titleTextView = findViewById(R.id.notification_activity_title_view);
        titleTextView.setTypeface(Theme.TITLE_FONT.typeface);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.TITLE_FONT.size);
        titleTextView.setTextColor(Theme.HEADER_TEXT_COLOR);

        findViewById(R.id.notification_activity_reset_clickable_view).setOnClickListener(v -> confirmReset());

        resetImageView = findViewById(R.id.notification_activity_reset_image);

        RecyclerView listView = findViewById(R.id.notification_activity_item_list_view);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        listView.setLayoutManager(layoutManager);

        listView.setAdapter(adapter);
        // Keeps up to 32 off-screen rows cached, and the null animator makes the full-list
        // refreshes redraw without change animations.
        listView.setItemViewCacheSize(32);
        listView.setItemAnimator(null);

        listView.addOnItemTouchListener(touchListener);

        // progressBar is declared outside this class; it is assigned here, before any reset can
        // show the progress indicator.
        progressBar = findViewById(R.id.notification_activity_progress_indicator_view);

        viewCreated = true;
        // Notifications that arrived before the view existed were only stored, so they are shown
        // now.
        if (!this.notifications.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    private void confirmReset() {
        // With an empty list no dialog opens; a reset started then would never end, because the
        // reset state is cleared only from a delete callback.
        if (this.notifications.isEmpty()) {
            return;
        }

        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setup(getString(R.string.notification_activity_reset_title),
                Html.fromHtml(getString(R.string.notification_activity_reset)),
                getString(R.string.application_cancel), getString(R.string.application_ok),
                confirmDialog::dismiss,
                () -> {
                    resetAll();
                    confirmDialog.dismiss();
                });
        confirmDialog.show();
    }


    private void resetAll() {
        // The indicator and the red icon stay until onDeleteNotification sees the list empty.
        showProgressIndicator();

        resetInProgress = true;
        resetImageView.setImageResource(R.drawable.action_bar_reset_notification_red);

        // Asks the service to delete each item; the list itself changes only when the delete
        // callbacks arrive.
        for (int i = 0; i < this.notifications.size(); i++) {
            NotificationItem item = this.notifications.get(i);
            notificationService.deleteNotification(item.getNotification());
        }
    }

    /**
     * Matches by the same stable id the adapter reports; only the first match is sent to the
     * service, and nothing is removed locally here.
     */
    public void onDeleteItem(long itemId) {
        for (int i = 0; i < this.notifications.size(); i++) {
            if (this.notifications.get(i).getItemId() == itemId) {
                NotificationItem item = this.notifications.get(i);
                notificationService.deleteNotification(item.getNotification());
                break;
            }
        }
    }

    private void openNotification(NotificationItem notificationItem) {
        Intent intent = null;
        NotificationData notification = notificationItem.getNotification();
        // Acknowledged before a screen is chosen, so even a type that opens nothing is marked.
        if (!notificationItem.isAcknowledged()) {
            notificationService.acknowledgeNotification(notification);
        }

        switch (notification.getType()) {
            // Invitations open only when a descriptor id is present; otherwise no intent is built
            // and nothing opens.
            case NEW_CONTACT_INVITATION:
                if (notification.getDescriptorId() != null) {
                    intent = new Intent();
                    intent.setClass(this, AcceptInvitationActivity.class);
                    intent.putExtra("org.evroren.device.android.twinme.DescriptorId", notification.getDescriptorId().toString());
                    intent.putExtra("org.evroren.device.android.twinme.GroupId", notification.getOriginatorId().toString());
                    intent.putExtra("org.evroren.device.android.twinme.NotificationId", notification.getId().toString());
                }
                break;

            case NEW_GROUP_INVITATION:
                if (notification.getDescriptorId() != null) {
                    intent = new Intent();
                    intent.setClass(this, AcceptGroupInvitationActivity.class);
                    intent.putExtra("org.evroren.device.android.twinme.ContactId", notification.getOriginatorId().toString());
                    intent.putExtra("org.evroren.device.android.twinme.InvitationId", notification.getDescriptorId().toString());
                }
                break;

            // Contact-related notifications open the contact page using the originator id.
            case DELETED_CONTACT:
            case NEW_CONTACT:
            case UPDATED_AVATAR_CONTACT:
            case UPDATED_CONTACT:
            case MISSED_AUDIO_CALL:
            case MISSED_VIDEO_CALL:
                intent = new Intent();
                intent.setClass(this, ShowContactActivity.class);
                intent.putExtra("org.evroren.device.android.twinme.ContactId", notification.getOriginatorId().toString());
                break;

            // Message notifications open the conversation, and the originator is passed as a group
            // id or a contact id depending on isGroup.
            case RESET_CONVERSATION:
            case NEW_AUDIO_MESSAGE:
            case NEW_GEOLOCATION:
            case NEW_FILE_MESSAGE:
            case NEW_IMAGE_MESSAGE:
            case NEW_TEXT_MESSAGE:
            case NEW_VIDEO_MESSAGE:
                intent = new Intent();
                intent.setClass(this, ConversationActivity.class);
                if (notification.getDescriptorId() != null) {
                    intent.putExtra("org.evroren.device.android.twinme.DescriptorId", notification.getDescriptorId().toString());
                }
                if (notification.isGroup()) {
                    intent.putExtra("org.evroren.device.android.twinme.GroupId", notification.getOriginatorId().toString());
                } else {
                    intent.putExtra("org.evroren.device.android.twinme.ContactId", notification.getOriginatorId().toString());
                }
                break;

            case NEW_GROUP_JOINED:
                intent = new Intent();
                intent.setClass(this, ConversationActivity.class);
                intent.putExtra("org.evroren.device.android.twinme.GroupId", notification.getOriginatorId().toString());
                break;

            // Any other type builds no intent, so nothing opens.
            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Inserts before the first item whose timestamp is less than or equal to the new one, which
     * keeps a list ordered from latest to earliest in that order. Example: for timestamps 30, 20,
     * 10, a new 20 goes to index 1, ahead of the existing 20; a new 5 matches nothing and is
     * appended.
     */
    private void insertSorted(NotificationItem notificationItem) {
        boolean inserted = false;
        for (int i = 0; i < this.notifications.size(); i++) {
            if (this.notifications.get(i).getTimestamp() <= notificationItem.getTimestamp()) {
                this.notifications.add(i, notificationItem);
                inserted = true;
                break;
            }
        }
        if (!inserted) {
            this.notifications.add(notificationItem);
        }
    }

    /**
     * The presenter whose notifications the rows show.
     */
    public NotificationService getNotificationService() {

        return notificationService;
    }
}
