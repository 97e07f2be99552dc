/*
 * Touch listener shared by many screens: the kind byte fixed at construction picks which of twelve
 * branches runs, and object is cast to the type that branch expects, so a mismatched pair fails
 * with ClassCastException on the first touch. Kinds 0 and 5 turn a finger on an audio track view
 * into a seek, 1 to 3 forward to gesture or slide handlers, 4 and 6 clear a controls flag, 7
 * finishes a swipe-to-reply, 8 to 10 react to a release, and any other kind pans a zoomable image.
 * Returning true consumes the event; false lets the view's own handling run as well.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.ui.ShowProfileActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.conversationActivity.PreviewFileActivity;
import org.evroren.twinme.ui.conversationFilesActivity.FullscreenMediaActivity;
import org.evroren.twinme.ui.conversationFilesActivity.ZoomableImageView;
import org.evroren.twinme.ui.groups.EditGroupActivity;
import org.evroren.twinme.ui.groups.GroupMemberActivity;
import org.evroren.twinme.ui.groups.ShowGroupActivity;
import org.evroren.twinme.ui.rooms.RoomMembersActivity;
import org.evroren.twinme.ui.rooms.ShowRoomActivity;
import org.evroren.twinme.utils.AudioTrackView;

public final class OnTouchDispatcher implements View.OnTouchListener {

    public final byte kind;
    public final Object object;

    public OnTouchDispatcher(Object obj, byte kind) {
        this.kind = kind;
        this.object = obj;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        byte b = this.kind;
        Object obj = this.object;
        // Stays 0 when the finger is left of the track, which clamps the seek to its start.
        float progress = 0.0f;
        // The kind selects which view or screen this listener handles touches for.
        switch (b) {
            case 0:
                AudioItemViewHolder audioItemViewHolder = (AudioItemViewHolder) obj;
                float rawX = motionEvent.getRawX();
                float x = audioItemViewHolder.contentView.getX();
                AudioTrackView audioTrackView = audioItemViewHolder.audioTrackView;
                // Finger x minus the track's left edge, where that edge is the track x plus the
                // content view x. Example: rawX 300, content x 20 and track x 100 give 180.
                float offsetX = rawX - (audioTrackView.getX() + x);
                if (!(offsetX < 0.0f)) {
                    // Clamped to the track width: with width 200, an offset of 250 becomes 200 and
                    // 180 stays 180.
                    progress = offsetX > ((float) audioTrackView.getWidth()) ? audioTrackView.getWidth() : offsetX;
                }
                int action = motionEvent.getAction();
                // Moves leave
                // trackingTouch unchanged.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        audioItemViewHolder.trackingTouch = false;
                        ((AudioItem) audioItemViewHolder.item).updateProgress = true;
                    }
                } else {
                    audioItemViewHolder.trackingTouch = true;
                    ((AudioItem) audioItemViewHolder.item).updateProgress = false;
                }
                // The bar follows the finger on every event, but the player only seeks below once
                // tracking has ended.
                audioTrackView.setProgress((int) progress);
                audioTrackView.invalidate();
                if (!audioItemViewHolder.trackingTouch) {
                    // Fraction of the track touched, for example 180 / 200 gives 0.9.
                    audioItemViewHolder.seekRatio = progress / audioTrackView.getWidth();
                    Player player = audioItemViewHolder.player;
                    if (player != null) {
                        player.seekTo(audioItemViewHolder.getSeekPosition());
                        audioItemViewHolder.refreshProgress();
                    }
                    long positionMs = audioItemViewHolder.positionMs;
                    String str = "hh:mm:ss";
                    // Seconds left are the duration minus whole seconds played, using integer
                    // division. Example: duration 4000 and position 300500 ms give 4000 - 300 =
                    // 3700, which is over 3600, so hh:mm:ss is kept; 3600 or less uses mm:ss.
                    int remainingSeconds = (int) (((AudioItem) audioItemViewHolder.item).audioInfo.duration - (positionMs / 1000));
                    if (remainingSeconds <= 3600) {
                        str = "mm:ss";
                    }
                    // The text shows the time remaining, not the time played.
                    audioItemViewHolder.durationView.setText(ClipboardHelper.formatDuration(remainingSeconds, str));
                }
                return true;
            case 1:
                CallActivity callActivity = (CallActivity) obj;
                // Every event goes to the call screen's gesture detector and is consumed, so the
                // view gets nothing else.
                callActivity.gestureDetector.onTouchEvent(motionEvent);
                return true;
            case 2:
                ConversationActivity conversationActivity = (ConversationActivity) obj;
                // Fed to the gesture detector but not consumed, so the view still handles the
                // event itself.
                conversationActivity.gestureDetector.onTouchEvent(motionEvent);
                return false;
            case 3:
                EditGroupActivity editGroupActivity = (EditGroupActivity) obj;
                // The slide handler decides whether the event is consumed.
                return editGroupActivity.handleSlideTouch(motionEvent);
            case 4:
                ((FullscreenMediaActivity) obj).controlsVisible = false;
                return false;
            case 5:
                PeerAudioItemViewHolder playbackController = (PeerAudioItemViewHolder) obj;
                float rawX2 = motionEvent.getRawX();
                float x2 = playbackController.contentView.getX();
                AudioTrackView audioTrackView2 = playbackController.audioTrackView;
                float offsetX2 = rawX2 - (audioTrackView2.getX() + x2);
                if (!(offsetX2 < 0.0f)) {
                    progress = offsetX2 > ((float) audioTrackView2.getWidth()) ? audioTrackView2.getWidth() : offsetX2;
                }
                // May be null; then the flag updates and the seek below are skipped, but the bar
                // still redraws.
                PlaybackItem playbackItem = playbackController.getPlaybackItem();
                int action2 = motionEvent.getAction();
                if (action2 != MotionEvent.ACTION_DOWN) {
                    if (action2 == MotionEvent.ACTION_UP || action2 == MotionEvent.ACTION_CANCEL) {
                        playbackController.trackingTouch = false;
                        if (playbackItem != null) {
                            playbackItem.progressEnabled = true;
                        }
                    }
                } else {
                    playbackController.trackingTouch = true;
                    if (playbackItem != null) {
                        playbackItem.progressEnabled = false;
                    }
                }
                audioTrackView2.setProgress((int) progress);
                audioTrackView2.invalidate();
                // Unlike kind 0, no seek happens without a playback item, since its duration is
                // needed for the remaining time.
                if (!playbackController.trackingTouch && playbackItem != null) {
                    playbackController.seekRatio = progress / audioTrackView2.getWidth();
                    Player player2 = playbackController.player;
                    if (player2 != null) {
                        player2.seekTo(playbackController.getSeekPosition());
                        playbackController.refreshProgress();
                    }
                    long positionMs2 = playbackController.positionMs;
                    String str2 = "hh:mm:ss";
                    // Same remaining-time rule as kind 0, reading the duration from the playback
                    // item.
                    int remainingSeconds2 = (int) (playbackItem.audioInfo.duration - (positionMs2 / 1000));
                    if (remainingSeconds2 <= 3600) {
                        str2 = "mm:ss";
                    }
                    playbackController.durationView.setText(ClipboardHelper.formatDuration(remainingSeconds2, str2));
                }
                return true;
            case 6:
                ((PreviewFileActivity) obj).controlsVisible = false;
                return false;
            case 7:
                ReplySwipeCallback replySwipeCallback = (ReplySwipeCallback) obj;
                int action3 = motionEvent.getAction();
                // Lifting or cancelling arms ignoreNextMove; the reply below fires only once it is
                // armed.
                if (action3 == MotionEvent.ACTION_UP || action3 == MotionEvent.ACTION_CANCEL) {
                    replySwipeCallback.ignoreNextMove = true;
                }
                if (replySwipeCallback.ignoreNextMove
                        && Math.abs(replySwipeCallback.swipedView.getTranslationX()) >= Theme.scale * 116.0f) {
                    int bindingAdapterPosition = replySwipeCallback.currentViewHolder.getBindingAdapterPosition();
                    // NO_POSITION is returned for a holder that is no longer
                    // bound.
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        ConversationActivity replyActivity = replySwipeCallback.replyListener.activity;
                        // items sits one below the adapter position, so adapter position 5 replies
                        // to items index 4; the activity then refreshes and shows the reply view.
                        replyActivity.replyItem = replyActivity.items.get(bindingAdapterPosition - 1);
                        replyActivity.onReplyItemChanged();
                        replyActivity.showReplyView();
                    }
                }
                return false;
            case 8:
                ShowGroupActivity showGroupActivity = (ShowGroupActivity) obj;
                // Only a release opens the member list, and only for a group whose state is
                // JOINED.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    GroupDescriptor groupInfo = showGroupActivity.groupInfo;
                    if (groupInfo != null && groupInfo.getState() == GroupDescriptor.JOINED) {
                        showGroupActivity.openActivityWithId(GroupMemberActivity.class, "org.evroren.device.android.twinme.GroupId", showGroupActivity.groupId);
                    }
                }
                return false;
            case 9:
                ShowProfileActivity showProfileActivity = (ShowProfileActivity) obj;
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Avatar top minus the scroll offset; rect spans from that line to the display
                    // bottom, and rect2 is the content view's bounds.
                    int y = (int) (showProfileActivity.avatarView.getY() - showProfileActivity.scrollView.getScrollY());
                    Rect rect = new Rect(0, y, Theme.displayWidth, Theme.displayHeight);
                    Rect rect2 = new Rect(showProfileActivity.contentView.getLeft(), showProfileActivity.contentView.getTop(), showProfileActivity.contentView.getRight(), showProfileActivity.contentView.getBottom());
                    boolean insideRect = rect.contains((int) motionEvent.getX(), (int) motionEvent.getY());
                    // The menu opens only for a release inside the content view but above the
                    // avatar line, and only when a profile is set.
                    if (rect2.contains((int) motionEvent.getX(), (int) motionEvent.getY()) && !insideRect && showProfileActivity.profile != null) {
                        ViewGroup viewGroup = (ViewGroup) showProfileActivity.findViewById(R.id.show_profile_activity_layout);
                        ScanMenuView scanMenuView = new ScanMenuView(showProfileActivity);
                        // The observer gets the menu and the layout it was added to; kind 15
                        // selects its behaviour in ActionDispatcher.
                        scanMenuView.setObserver(new ActionDispatcher(showProfileActivity, scanMenuView, viewGroup, (byte) 15));
                        viewGroup.addView(scanMenuView);
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(new MenuEntry(showProfileActivity.getString(R.string.contacts_view_scan_contact_title), null, R.drawable.scan_code));
                        arrayList.add(new MenuEntry(showProfileActivity.getString(R.string.contacts_view_invite_contact_title), null, R.drawable.qrcode));
                        scanMenuView.setEntries(arrayList, showProfileActivity);
                        scanMenuView.open(false);
                        // The status bar switches to the overlay colour after the menu opens.
                        showProfileActivity.setStatusBarColor(Theme.overlayColor);
                    }
                }
                return false;
            case 10:
                ShowRoomActivity showRoomActivity = (ShowRoomActivity) obj;
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Any release opens the room member list with the room's contactId; no other
                    // state is checked.
                    showRoomActivity.openActivityWithId(RoomMembersActivity.class, "org.evroren.device.android.twinme.ContactId", showRoomActivity.contactId);
                }
                return false;
            default:
                ZoomableImageView zoomableImageView = (ZoomableImageView) obj;
                PointF last = zoomableImageView.last;
                // Both detectors see every event before the pan logic, so pinch and tap handling
                // run even while dragging.
                zoomableImageView.scaleDetector.onTouchEvent(motionEvent);
                zoomableImageView.gestureDetector.onTouchEvent(motionEvent);
                PointF current = new PointF(motionEvent.getX(), motionEvent.getY());
                int action6 = motionEvent.getAction();
                if (action6 != MotionEvent.ACTION_DOWN) {
                    if (action6 != MotionEvent.ACTION_UP) {
                        if (action6 == MotionEvent.ACTION_MOVE) {
                            // Panning happens only in mode 1, which ACTION_DOWN sets; otherwise a
                            // move just redraws.
                            if (zoomableImageView.mode == 1) {
                                float dx = current.x - last.x;
                                float dy = current.y - last.y;
                                float viewWidth = zoomableImageView.viewWidth;
                                float origWidth = zoomableImageView.origWidth;
                                float saveScale = zoomableImageView.saveScale;
                                // An axis whose scaled size fits the view is locked. Example:
                                // origWidth 300 at saveScale 1.5 is 450 wide, not over a 500 view,
                                // so dx becomes 0.
                                if (origWidth * saveScale <= viewWidth) {
                                    dx = 0.0f;
                                }
                                float viewHeight = zoomableImageView.viewHeight;
                                if (zoomableImageView.origHeight * saveScale <= viewHeight) {
                                    dy = 0.0f;
                                }
                                zoomableImageView.matrix.postTranslate(dx, dy);
                                zoomableImageView.fixTranslation();
                                // last is updated after the move so the next delta is measured
                                // from this point.
                                last.set(current.x, current.y);
                                // When dx plus the horizontal correction returned by
                                // getFixTranslation truncates to 0, the parent may intercept
                                // again; any other result keeps it blocked.
                                if (((int) (dx + ZoomableImageView.getFixTranslation(zoomableImageView.matrixValues[2], zoomableImageView.viewWidth, zoomableImageView.origWidth * zoomableImageView.saveScale))) == 0) {
                                    zoomableImageView.getParent().requestDisallowInterceptTouchEvent(false);
                                } else {
                                    zoomableImageView.getParent().requestDisallowInterceptTouchEvent(true);
                                }
                            }
                            zoomableImageView.setImageMatrix(zoomableImageView.matrix);
                            zoomableImageView.invalidate();
                            return true;
                        }
                        // ACTION_POINTER_UP ends the drag like ACTION_UP. All
                        // other actions only redraw.
                        if (action6 != MotionEvent.ACTION_POINTER_UP) {
                            zoomableImageView.setImageMatrix(zoomableImageView.matrix);
                            zoomableImageView.invalidate();
                            return true;
                        }
                    }
                    // UP and POINTER_UP end the drag: mode returns to 0, the observer is told, and
                    // the parent may intercept again.
                    zoomableImageView.mode = 0;
                    ZoomableImageObserver observer = zoomableImageView.observer;
                    if (observer != null) {
                        observer.onTouchEnded();
                    }
                    zoomableImageView.getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // ACTION_DOWN stores the point in last and start, enters drag mode 1 and stops
                    // the parent from intercepting the following moves.
                    last.set(current);
                    zoomableImageView.start.set(last);
                    zoomableImageView.mode = 1;
                    zoomableImageView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Every branch redraws with the current matrix and consumes the event.
                zoomableImageView.setImageMatrix(zoomableImageView.matrix);
                zoomableImageView.invalidate();
                return true;
        }
    }
}
