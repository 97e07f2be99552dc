package common.base.app.models;

import java.util.UUID;

import unnamed.DescriptorId;
import unnamed.NotificationType;

/**
 * A notification that the engine keeps for the notification list: its type, the contact or group
 * that it comes from and the conversation item that it tells of, if any.
 */
public class NotificationData {

    private final UUID id;
    private final NotificationType type;
    private final UUID originatorId;
    private final boolean group;
    private final DescriptorId descriptorId;

    public NotificationData(UUID id, NotificationType type, UUID originatorId, boolean group, DescriptorId descriptorId) {

        this.id = id;
        this.type = type;
        this.originatorId = originatorId;
        this.group = group;
        this.descriptorId = descriptorId;
    }

    public UUID getId() {

        return id;
    }

    public NotificationType getType() {

        return type;
    }

    public UUID getOriginatorId() {

        return originatorId;
    }

    public boolean isGroup() {

        return group;
    }

    public DescriptorId getDescriptorId() {

        return descriptorId;
    }

    /** The name of the contact or group it comes from, when it was posted. */
    private String originatorName;
    private long timestamp;
    private boolean acknowledged;

    /**
     * A notification as the notification list shows it: with its originator's name, the time it
     * was posted and whether the user opened it.
     */
    public NotificationData(UUID id, NotificationType type, UUID originatorId, boolean group, DescriptorId descriptorId,
                            String originatorName, long timestamp, boolean acknowledged) {

        this(id, type, originatorId, group, descriptorId);
        this.originatorName = originatorName;
        this.timestamp = timestamp;
        this.acknowledged = acknowledged;
    }

    public String getOriginatorName() {

        return originatorName;
    }

    public long getTimestamp() {

        return timestamp;
    }

    public boolean isAcknowledged() {

        return acknowledged;
    }
}
