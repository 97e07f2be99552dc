package org.evroren.evroren.core.notification;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.NotificationService;

import c.a.a.m;
import java.util.concurrent.CopyOnWriteArrayList;
import unnamed.ContactChange;
import unnamed.DescriptorId;
import unnamed.NotificationType;

/**
 * The engine's notification service.
 */
public class NotificationServiceImpl extends EvrorenServiceImpl implements NotificationService {

    public NotificationServiceImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.NOTIFICATION_SERVICE, new NotificationServiceConfiguration());
    }

    /**
     * The notifications posted, oldest first, whether or not the system showed them.
     */
    public final CopyOnWriteArrayList<Entry> entries = new CopyOnWriteArrayList<>();

    /**
     * Records a notification about a subject: its kind, its id, and the message, peer and
     * annotation it is about when there is one; gives the entry recorded.
     */
    public Entry postNotification(NotificationType type, int notificationId, ContactChange subject, DescriptorId descriptorId, Object peer, Object annotation) {
        Entry entry = new Entry(type, notificationId, subject, descriptorId, peer, annotation, System.currentTimeMillis());
        this.entries.add(entry);
        return entry;
    }

    /**
     * One posted notification.
     */
    public static final class Entry {
        public final NotificationType type;
        public final int notificationId;
        public final ContactChange subject;
        public final DescriptorId descriptorId;
        public final Object peer;
        public final Object annotation;
        public final long creationDate;

        Entry(NotificationType type, int notificationId, ContactChange subject, DescriptorId descriptorId, Object peer, Object annotation, long creationDate) {
            this.type = type;
            this.notificationId = notificationId;
            this.subject = subject;
            this.descriptorId = descriptorId;
            this.peer = peer;
            this.annotation = annotation;
            this.creationDate = creationDate;
        }

        /** Names the notification to the screens that list it. */
        public final java.util.UUID id = java.util.UUID.randomUUID();
        /** Set once the user opened the notification. */
        public volatile boolean acknowledged;
    }
}
