package org.evroren.twinme.ui.notificationActivity;

import java.util.UUID;

import common.base.app.models.NotificationData;

/**
 * A row of the notification list: the notification it shows and whether it is an odd row. Items
 * sort newest first.
 */
public class NotificationItem implements Comparable<NotificationItem> {

    private NotificationData notification;
    private boolean oddRow;

    public NotificationItem(NotificationData notification) {

        this.notification = notification;
    }

    public NotificationData getNotification() {

        return notification;
    }

    /**
     * The same notification as the service now knows it; the row keeps its place.
     */
    public void setNotification(NotificationData notification) {

        this.notification = notification;
    }

    /**
     * Stable over the updates of the notification, since it comes from the notification's id.
     */
    public long getItemId() {

        UUID id = notification.getId();
        return id.getMostSignificantBits() ^ id.getLeastSignificantBits();
    }

    public long getTimestamp() {

        return notification.getTimestamp();
    }

    public boolean isAcknowledged() {

        return notification.isAcknowledged();
    }

    public boolean isOddRow() {

        return oddRow;
    }

    public void setOddRow(boolean oddRow) {

        this.oddRow = oddRow;
    }

    @Override
    public int compareTo(NotificationItem item) {

        return Long.compare(item.getTimestamp(), getTimestamp());
    }
}
