/*
 * One small carrier object that serves several callback interfaces. It holds three untyped values
 * and an int. For each callback, the code casts those values to the types that callback expects,
 * so an instance only works for the callbacks it was built for. The kind byte chooses the branch
 * in accept and invoke. Kind 3 in accept forwards a media load-start event. Any other kind in
 * accept prunes messages from a status-bar notification, or removes it, using a list of database
 * objects. Kind 1 in invoke reports a position discontinuity, and any other kind reports a load
 * start to analytics listeners.
 */
package unnamed;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class ListenerEventAdapter implements SubscriptionMarker, ListenerSet.Event, Consumer, ValueConsumer, EventCallback {
    /**
     * Chooses the branch: 3 selects the media-source branch in accept, 1 selects the discontinuity
     * branch in invoke, and all other values fall to the default branches.
     */
    public final byte kind;
    public final Object first;
    public final int index;
    public final Object second;
    public final Object third;

    /**
     * Always sets kind 1 and fills the fields in the order the discontinuity branch of invoke
     * reads them: the event time, the old position, then the new position.
     */
    public ListenerEventAdapter(AnalyticsListener.EventTime eventTime, Player.PositionInfo positionInfo, Player.PositionInfo positionInfo2, int i) {
        this.kind = (byte) 1;
        this.first = eventTime;
        this.index = i;
        this.second = positionInfo;
        this.third = positionInfo2;
    }

    /**
     * The two generic constructors differ only in where the int sits among the parameters. The
     * kind byte comes last in both.
     */
    public ListenerEventAdapter(Object obj, Object obj2, Object obj3, int i, byte b) {
        this.kind = b;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.index = i;
    }

    public ListenerEventAdapter(Object obj, Object obj2, int i, Object obj3, byte b) {
        this.kind = b;
        this.first = obj;
        this.second = obj2;
        this.index = i;
        this.third = obj3;
    }


    /**
     * Only fits an instance whose first value is a TwinmeActivity, second a ViewState and third a
     * Runnable. Both flags and the index go into a RunOnUiTask, which is posted to the activity's
     * UI thread rather than run at once.
     */
    @Override
    public final void runOnUi(boolean z, boolean z2) {
        TwinmeActivity twinmeActivity = (TwinmeActivity) this.first;
        ViewState viewState = (ViewState) this.second;
        Runnable runnable = (Runnable) this.third;
        twinmeActivity.runOnUiThread(new RunOnUiTask(twinmeActivity, z, z2, viewState, this.index, runnable));
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            // The window index and media period id come from the dispatcher held in first. The
            // listener itself arrives as obj.
            case 3:
                MediaSourceEventListener.EventDispatcher dispatcher = (MediaSourceEventListener.EventDispatcher) this.first;
                ((MediaSourceEventListener) obj).onLoadStarted(dispatcher.windowIndex, dispatcher.mediaPeriodId, (LoadEventInfo) this.second, (MediaLoadData) this.third, this.index);
                return;
            default:
                // Here obj is a list of DatabaseObject. The branch shrinks or removes the
                // status-bar notification whose id equals notificationInfo.id.
                NotificationCenter center = (NotificationCenter) this.first;
                UUID subjectId = (UUID) this.second;
                int i = this.index;
                PendingNotification notificationInfo = (PendingNotification) this.third;
                List list = (List) obj;
                // An empty list skips the search and goes straight to the removal below the if.
                if (!list.isEmpty()) {
                    // Objects without a descriptor id are left out, so they can never keep a
                    // message alive.
                    HashSet hashSet = new HashSet();
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        DescriptorId descriptorId = ((DatabaseObject) iterator.next()).descriptorId;
                        if (descriptorId != null) {
                            hashSet.add(descriptorId);
                        }
                    }


                    // The lock on the notification center covers the search, the update and the
                    // removals, so the pending map and active list change together.
                    synchronized (center) {
                        Iterator it = center.activeNotifications.getNotifications().iterator();
                        while (it.hasNext()) {
                            StatusBarNotification statusBarNotification = (StatusBarNotification) it.next();
                            // Only the first matching notification that uses MessagingStyle is
                            // handled. If none matches, the return after the loop leaves
                            // everything unchanged, including the pending entry.
                            if (statusBarNotification.getId() != notificationInfo.id) {
                                continue;
                            } else {
                                NotificationCompat.Style extractStyleFromNotification = NotificationCompat.Style.extractStyleFromNotification(statusBarNotification.getNotification());
                                NotificationCompat.MessagingStyle actionListStyle = null;
                                if (extractStyleFromNotification instanceof NotificationCompat.MessagingStyle) {
                                    actionListStyle = (NotificationCompat.MessagingStyle) extractStyleFromNotification;
                                }


                                // A matching notification that does not use MessagingStyle is
                                // skipped, and the search goes on.
                                if (actionListStyle == null) {
                                    continue;
                                }


                                Iterator it2 = actionListStyle.getMessages().iterator();


                                // Becomes true only when a message's descriptor id is found in the
                                // set. Messages whose id fails to parse are kept but never count.
                                // So if every message lacks an id, the notification is removed.
                                boolean conditional = false;

                                // Drop the actions whose descriptor is no longer in the list.
                                while (it2.hasNext()) {
                                    DescriptorId fromString = DescriptorId.fromString(((NotificationCompat.MessagingStyle.Message) it2.next()).getExtras().getString("DESCRIPTOR_ID"));
                                    if (fromString == null) {
                                        continue;
                                    } else if (hashSet.contains(fromString)) {
                                        conditional = true;
                                    } else {
                                        it2.remove();
                                    }
                                }
                                // At least one action still matches, so the notification is
                                // rebuilt as ongoing with the pruned messages. Its number follows
                                // the new size; for example, 3 messages with 1 removed gives 2.
                                if (conditional) {
                                    NotificationBuilder notificationBuilder = new NotificationBuilder(center.context, statusBarNotification.getNotification());
                                    notificationBuilder.ongoing = true;
                                    notificationBuilder.setStyle(actionListStyle);
                                    notificationBuilder.setNumber(actionListStyle.getMessages().size());
                                    Notification build = notificationBuilder.build();


                                    // The rebuilt notification keeps the original id, so it
                                    // replaces the shown one rather than adding a second.
                                    int id = statusBarNotification.getId();
                                    center.updateNotification(id, build);

                                    center.refresh();
                                    return;
                                }

                                // No message matched any descriptor. The pending entry for
                                // subjectId is dropped, and the active notification at index i is
                                // removed.
                                center.pendingMap.remove(subjectId);
                                center.activeNotifications.removeAt(i);
                                center.refresh();
                                return;
                            }
                        }
                        return;
                    }
                }

                synchronized (center) {
                    center.pendingMap.remove(subjectId);
                    center.activeNotifications.removeAt(i);
                    center.refresh();
                }
        }
    }

    /**
     * first must be a ConversationNotificationHandler, second a Conversation and third a
     * CacheEntry; obj must be a GroupMemberProxy.
     */
    @Override
    public final void onResult(ErrorCode errorCode, Object obj) {
        ((ConversationNotificationHandler) this.first).notifyUpdateDescriptor(errorCode, (GroupMemberProxy) obj, (Conversation) this.second, (CacheEntry) this.third, this.index);
    }

    /**
     * Every listener gets both overloads of each callback, the shorter one first.
     */
    @Override
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 1:
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.first;
                Player.PositionInfo positionInfo = (Player.PositionInfo) this.second;
                Player.PositionInfo positionInfo2 = (Player.PositionInfo) this.third;
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                // Notifies with both the old form without positions and the newer form with the
                // old and new PositionInfo.
                analyticsListener.onPositionDiscontinuity(eventTime, this.index);
                analyticsListener.onPositionDiscontinuity(eventTime, positionInfo, positionInfo2, this.index);
                return;
            default:
                AnalyticsListener listener = (AnalyticsListener) obj;
                // Any kind other than 1 lands here. first, second and third must then be the event
                // time, the load info and the media load data.
                listener.onLoadStarted((AnalyticsListener.EventTime) this.first, (LoadEventInfo) this.second, (MediaLoadData) this.third);
                listener.onLoadStarted((AnalyticsListener.EventTime) this.first, (LoadEventInfo) this.second, (MediaLoadData) this.third, this.index);
                return;
        }
    }
}
